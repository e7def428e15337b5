package com.adsdk.android.ads.gdpr;

import android.app.Activity;

import com.adsdk.core.ConsentManager;

/**
 * The game's consent entry point over the selected consent backend.
 */
public class OxConsentManager {
    /**
     * Built eagerly, so getInstance needs no lock.
     */
    private static final OxConsentManager instance = new OxConsentManager();

    public static OxConsentManager getInstance() {
        return instance;
    }

    /**
     * All three methods forward to the single ConsentManager.INSTANCE. The tool and listener are
     * passed through unchanged.
     */
    public void initialize(Activity activity, GDPRTool tool, String configKey, ConsentCheckResultListener listener) {
        ConsentManager.INSTANCE.initialize(activity, tool, configKey, listener);
    }

    /**
     * Whether a consent dialog will show; the callback hears when it is dismissed.
     */
    public boolean showConsentDialog(Activity activity, boolean forceToShow, ConsentDialogDismissCallback callback) {
        return ConsentManager.INSTANCE.showConsentDialog(activity, forceToShow, callback);
    }

    public boolean isSubjectToGDPR() {
        return ConsentManager.INSTANCE.isSubjectToGdpr();
    }
}
