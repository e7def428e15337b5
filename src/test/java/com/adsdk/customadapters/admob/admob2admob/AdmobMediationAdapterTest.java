/*
 * Runs AdmobMediationAdapter under Robolectric with a real activity. The first test loads all four
 * formats with and without a placement id. The second shows an interstitial and a rewarded ad and
 * checks the callbacks they report. The third checks how the adapter's version is built from the
 * AdMob SDK version. Each load and show is followed by idling the main looper so posted callbacks
 * arrive before the asserts.
 */
package com.adsdk.customadapters.admob.admob2admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.StandInFullScreenAd;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.VersionInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdmobMediationAdapterTest {
    private final AdmobMediationAdapter adapter = new AdmobMediationAdapter();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Bundle placement(String id) {
        Bundle bundle = new Bundle();
        // A null id leaves out the "parameter" key entirely, which is the case expected to fail
        // with code 101.
        if (id != null) bundle.putString("parameter", id);
        return bundle;
    }

    @Test
    public void eachFormatLoadsWithAPlacementIdAndFailsWith101Without() {
        for (String id : new String[]{"unit-1", null}) {
            RecordingMediation<MediationBannerAd> banner = new RecordingMediation<>();
            // The raw cast lets one RecordingMediation type stand in for each format's generic
            // callback type.
            adapter.loadBannerAd(new MediationBannerAdConfiguration(activity, placement(id), AdSize.BANNER), (RecordingMediation) banner);
            RecordingMediation<MediationInterstitialAd> interstitial = new RecordingMediation<>();
            adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, placement(id)), (RecordingMediation) interstitial);
            RecordingMediation<UnifiedNativeAdMapper> nativeAd = new RecordingMediation<>();
            adapter.loadNativeAd(new MediationNativeAdConfiguration(activity, placement(id)), (RecordingMediation) nativeAd);
            RecordingMediation<MediationRewardedAd> rewarded = new RecordingMediation<>();
            adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, placement(id)), (RecordingMediation) rewarded);
            // One idle delivers the results of all four loads before they are checked.
            ShadowLooper.idleMainLooper();
            for (RecordingMediation<?> load : List.of(banner, interstitial, nativeAd, rewarded)) {
                if (id == null) {
                    assertEquals(101, load.error.getCode());
                } else {
                    assertNotNull(load.ad);
                }
            }
            // For placement "unit-1", the native ad's headline is expected to be "Ad unit-1".
            if (id != null) assertEquals("Ad unit-1", nativeAd.ad.getHeadline());
        }
    }

    @Test
    public void shownInterstitialAndRewardedReportToTheMediation() {
        RecordingMediation<MediationInterstitialAd> interstitial = new RecordingMediation<>();
        adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, placement("unit-1")), (RecordingMediation) interstitial);
        ShadowLooper.idleMainLooper();
        interstitial.ad.showAd(activity);
        ShadowLooper.idleMainLooper();
        // Between show and these calls, the interstitial is expected to report opened and
        // impression, and the click and close add clicked and closed, in that order.
        StandInFullScreenAd.click();
        StandInFullScreenAd.close();
        assertEquals(List.of("opened", "impression", "clicked", "closed"), interstitial.events);

        RecordingMediation<MediationRewardedAd> rewarded = new RecordingMediation<>();
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, placement("unit-2")), (RecordingMediation) rewarded);
        ShadowLooper.idleMainLooper();
        rewarded.ad.showAd(activity);
        ShadowLooper.idleMainLooper();
        StandInFullScreenAd.close();
        // The message prints the recorded events if the reward is missing, and closed must still
        // be the last event after the reward.
        assertTrue(rewarded.events.toString(), rewarded.events.contains("reward 10 coins"));
        assertEquals("closed", rewarded.events.get(rewarded.events.size() - 1));
    }

    @Test
    public void versionsPackTheSdkVersion() {
        // MobileAds.version is a shared static, so the test saves it and restores it in finally to
        // keep other tests unaffected.
        com.google.android.gms.ads.VersionInfo previous = MobileAds.version;
        MobileAds.version = new com.google.android.gms.ads.VersionInfo(23, 6, 1);
        try {
            VersionInfo sdk = adapter.getSDKVersionInfo();
            assertEquals("23.6.1", sdk.toString());
            VersionInfo packed = adapter.getVersionInfo();
            assertEquals(23, packed.getMajorVersion());
            assertEquals(6, packed.getMinorVersion());
            // With SDK 23.6.1, the packed micro part is expected to be 100 while major and minor
            // are copied.
            assertEquals(100, packed.getMicroVersion());
        } finally {
            MobileAds.version = previous;
        }
    }
}
