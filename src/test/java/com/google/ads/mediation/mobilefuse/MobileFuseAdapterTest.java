/*
 * Drives MobileFuseAdapter under Robolectric through initialization, banner loading, mapping AdMob
 * sizes to MobileFuse sizes, and version reporting. setUp clears MobileFuse.initializedKeys so
 * each test sees only the keys its own calls initialized, and it builds a fresh Activity for the
 * adapter to use. The helpers idle the main looper several times before results are read, so work
 * queued there has run first.
 */
package com.google.ads.mediation.mobilefuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.adsdk.customadapters.admob.admob2admob.RecordingMediation;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.mobilefuse.sdk.MobileFuse;
import com.mobilefuse.sdk.MobileFuseBannerAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MobileFuseAdapterTest {
    private final MobileFuseAdapter adapter = new MobileFuseAdapter();
    private Activity activity;

    @Before
    public void setUp() {
        MobileFuse.initializedKeys.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a Bundle from alternating key and value strings, so the arguments must come in pairs.
     * Calling params() with no arguments gives an empty bundle.
     */
    private static Bundle params(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) bundle.putString(keyValues[i], keyValues[i + 1]);
        return bundle;
    }

    /**
     * Runs adapter.initialize with the given server configurations and joins every callback
     * outcome with commas: "ok" for success, or the error text. A callback that fired twice would
     * show up as two entries.
     */
    private String initialize(MediationConfiguration... configurations) {
        List<String> result = new ArrayList<>();
        adapter.initialize(activity, new InitializationCompleteCallback() {
            @Override
            public void onInitializationSucceeded() {
                result.add("ok");
            }

            @Override
            public void onInitializationFailed(String error) {
                result.add(error);
            }
        }, List.of(configurations));
        // Idling five times lets work that earlier queued work posted also run before the outcomes
        // are read.
        for (int i = 0; i < 5; i++) ShadowLooper.idleMainLooper();
        return String.join(",", result);
    }

    @Test
    public void initTriesEachKeyAndSucceedsIfAnyDid() {
        // The first configuration has a blank key and the second has its key inside the JSON
        // "parameter". The result is a single success, and only "good" ends up initialized.
        assertEquals("ok", initialize(new MediationConfiguration(params("appKey", " ")),
                new MediationConfiguration(params("parameter", "{\"appKey\":\"good\"}"))));
        assertEquals(List.of("good"), MobileFuse.initializedKeys);
        assertEquals("MobileFuse SDK initialization error", initialize(new MediationConfiguration(params("appKey", ""))));
        // With no key parameter at all, the failure text differs from the SDK's own initialization
        // error.
        assertEquals("Missing App Key", initialize(new MediationConfiguration(params())));
    }

    @Test
    public void bannerLoadsWithAppKeyAndFailsWithout() {
        RecordingMediation<MediationBannerAd> banner = new RecordingMediation<>();
        // The raw cast is needed because the recorder's second type argument is itself, not
        // MediationBannerAdCallback. The 600x90 request is expected to map to MobileFuse's 728x90
        // size.
        adapter.loadBannerAd(new MediationBannerAdConfiguration(activity,
                params("parameter", "{\"appKey\":\"k\",\"placementId\":\"p\"}"), new AdSize(600, 90)), (RecordingMediation) banner);
        for (int i = 0; i < 3; i++) ShadowLooper.idleMainLooper();
        // The banner ad's view is the MobileFuseBannerAd itself, and the idles above are enough
        // for it to report an impression.
        MobileFuseBannerAd view = (MobileFuseBannerAd) banner.ad.getView();
        assertEquals("p", view.getPlacementId());
        assertEquals(MobileFuseBannerAd.AdSize.BANNER_728x90, view.getAdSize());
        assertTrue(banner.events.contains("impression"));

        RecordingMediation<MediationBannerAd> noKey = new RecordingMediation<>();
        adapter.loadBannerAd(new MediationBannerAdConfiguration(activity, params("placementId", "p"), AdSize.BANNER),
                (RecordingMediation) noKey);
        // Without an appKey the load fails at once with code 8, before any looper idle.
        assertEquals(8, noKey.error.getCode());
    }

    @Test
    public void sizesMapFixedThenAdaptive() {
        // An exact size maps directly. 360x300 and 400x60 have no exact match and take the
        // adaptive pick, which lands on 300x250 and 320x50.
        assertEquals(MobileFuseBannerAd.AdSize.BANNER_300x50, MobileFuseAdapterExtensionsKt.getMobileFuseAdSize(new AdSize(300, 50)));
        assertEquals(MobileFuseBannerAd.AdSize.BANNER_300x250, MobileFuseAdapterExtensionsKt.getMobileFuseAdSize(new AdSize(360, 300)));
        assertEquals(MobileFuseBannerAd.AdSize.BANNER_320x50, MobileFuseAdapterExtensionsKt.getMobileFuseAdSize(new AdSize(400, 60)));
    }

    @Test
    public void versions() {
        assertEquals("1.7.500", adapter.getVersionInfo().toString());
        assertEquals("1.7.5", adapter.getSDKVersionInfo().toString());
    }
}
