/*
 * Covers the plugin's consent manager through the OnConsentCheckResult and OnConsentDialogDismiss
 * callbacks and the results of isSubjectToGDPR and showConsentDialog. The tool argument is 0 in
 * the MAX tests and 1 in the Google UMP test. resetUmp restores the static
 * StandInConsentInformation switches before each test, because static values outlive a test. Tests
 * then set those switches, or AppLovin's consent dialog state, to choose which case the plugin
 * sees. Counts of shown forms are read before and after each show, so earlier tests don't affect
 * the result.
 */
package com.prilaren.oxforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.StandInConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ConsentTest extends PluginTestBase {
    @Before
    public void resetUmp() {
        StandInConsentInformation.formAvailable = false;
        StandInConsentInformation.statusAfterUpdate = ConsentInformation.ConsentStatus.NOT_REQUIRED;
        StandInConsentInformation.updateError = null;
    }

    @Test
    public void maxReportsShowsAndDismissesTheDialog() {
        assertFalse(OxUnityPlugin.isSubjectToGDPR());
        AppLovinSdkConfiguration.consentDialogState = AppLovinSdkConfiguration.ConsentDialogState.APPLIES;
        // Here the consent manager starts before the SDK; the next test uses the reverse order, so
        // both orders are covered.
        OxUnityPlugin.initConsentManager(0, "device");
        startSdk(0);
        assertTrue(awaitCallback("OnConsentCheckResult").optBoolean("isSubjectToGDPR"));
        assertTrue(OxUnityPlugin.isSubjectToGDPR());
        assertTrue(activity.getSharedPreferences("PrilaRen_consent", Context.MODE_PRIVATE).contains("has_user_consent"));

        // shownCount is read first so the check counts only this show.
        int shown = AppLovinSdk.getInstance(activity).getCmpService().shownCount;
        assertTrue(OxUnityPlugin.showConsentDialog(false));
        awaitCallback("OnConsentDialogDismiss");
        assertEquals(shown + 1, AppLovinSdk.getInstance(activity).getCmpService().shownCount);
        // Once a dialog has shown, an unforced request returns false. Forcing it shows the dialog
        // again and produces a second dismiss.
        assertFalse("an unforced dialog shows once", OxUnityPlugin.showConsentDialog(false));
        assertTrue(OxUnityPlugin.showConsentDialog(true));
        await(() -> count("OnConsentDialogDismiss") == 2);
        await(() -> firebaseEvents().containsAll(List.of("adsdk_consent_init", "adsdk_consent_init_finish",
                "adsdk_consent_show_dialog", "adsdk_consent_dialog_dismissed")));
    }

    @Test
    public void noDialogWhereGdprDoesNotApply() {
        AppLovinSdkConfiguration.consentDialogState = AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY;
        startSdk(0);
        OxUnityPlugin.initConsentManager(0, "device");
        // The default of true means a missing field would fail the check, so false here was
        // actually sent.
        assertFalse(awaitCallback("OnConsentCheckResult").optBoolean("isSubjectToGDPR", true));
        assertFalse(OxUnityPlugin.showConsentDialog(true));
        assertFalse(OxUnityPlugin.isSubjectToGDPR());
    }

    @Test
    public void googleUmpReportsShowsAndOpensPrivacyOptions() {
        StandInConsentInformation.formAvailable = true;
        StandInConsentInformation.statusAfterUpdate = ConsentInformation.ConsentStatus.REQUIRED;
        // Tool 1 with a form available and status REQUIRED makes the user subject to GDPR.
        OxUnityPlugin.initConsentManager(1, "device");
        assertTrue(awaitCallback("OnConsentCheckResult").optBoolean("isSubjectToGDPR"));
        assertTrue(OxUnityPlugin.isSubjectToGDPR());

        int forms = UserMessagingPlatform.consentFormsShown;
        assertTrue(OxUnityPlugin.showConsentDialog(false));
        awaitCallback("OnConsentDialogDismiss");
        assertEquals(forms + 1, UserMessagingPlatform.consentFormsShown);

        int options = UserMessagingPlatform.privacyOptionsFormsShown;
        // Forcing the dialog on this tool opens the privacy options form, which is counted apart
        // from the consent form.
        assertTrue(OxUnityPlugin.showConsentDialog(true));
        await(() -> count("OnConsentDialogDismiss") == 2);
        assertEquals(options + 1, UserMessagingPlatform.privacyOptionsFormsShown);
    }

    @Test
    public void deviceToolOverridesAndFailedUmpUpdateReportsNotSubject() {
        // commit writes the GOOGLE_UMP tool synchronously before init, and it overrides the 0
        // passed in. The failed UMP update then decides the outcome: not subject, a consent error
        // event, and no dialog.
        activity.getSharedPreferences("PrilaRen_gdpr_settings", Context.MODE_PRIVATE).edit()
                .putString("gdpr_tool", "GOOGLE_UMP").commit();
        StandInConsentInformation.updateError = new FormError(2, "offline");
        OxUnityPlugin.initConsentManager(0, "device");
        assertFalse(awaitCallback("OnConsentCheckResult").optBoolean("isSubjectToGDPR", true));
        await(() -> firebaseEvents().contains("adsdk_consent_error"));
        assertFalse(OxUnityPlugin.showConsentDialog(false));
    }
}
