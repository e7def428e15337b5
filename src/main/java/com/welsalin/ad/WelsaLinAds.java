/*
 * Serves in-house cross-promotion ads that advertise another app's Play Store page. initialize
 * records a package and video URL and notes whether that package is already installed. The show
 * methods launch a fullscreen activity with the first recorded ad. openGooglePlay opens the store
 * page with a campaign referrer, and onAdClosed refreshes the install state. Show, click and close
 * are each reported to the game as a small JSON event.
 */
package com.welsalin.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.welsalin.utils.AdCallBridge;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class WelsaLinAds {
    /**
     * Grows by one entry per initialize call; nothing removes entries, and duplicates are kept.
     */
    private static final ArrayList<SNAdData> mAds = new ArrayList<>();
    private static final HashSet<String> mInstalledPkgs = new HashSet<>();

    /**
     * %% yields a literal %, so the referrer is URL-encoded. For pkg "a.b", Rewarded and app
     * "c.d": ...id=a.b&referrer=utm_source%3Dappacross%26utm_medium%3DRV%26utm_campaign%3Dc.d.
     */
    static String buildCampaignUrl(Context ctx, AdFormat format, String pkg) {
        return String.format("https://play.google.com/store/apps/details?id=%s&referrer=utm_source%%3D%s%%26utm_medium%%3D%s%%26utm_campaign%%3D%s",
                pkg, "appacross", getUtmMedium(format), getUtmCampaign(ctx));
    }

    /**
     * Adds or removes each ad's package, so the set reflects the current device after an install
     * or uninstall.
     */
    static void checkInstallStatus(Context ctx) {
        for (var ad: mAds) {
            if (isPackageInstalled(ctx, ad.getPkg())) {
                mInstalledPkgs.add(ad.getPkg());
            } else {
                mInstalledPkgs.remove(ad.getPkg());
            }
        }
    }

    /**
     * Returns the first ad, or null if initialize never ran; later ads are never picked.
     */
    private static SNAdData getAdData() {
        for (var ad: mAds) {
            return ad;
        }
        return null;
    }

    private static String getUtmCampaign(Context ctx) {
        return ctx.getApplicationInfo().packageName;
    }

    private static String getUtmMedium(AdFormat format) {
        switch (format) {
            case Banner:
                return "banner";
            case Interstitial:
                return "interstitial";
            case Rewarded:
                return "RV";
            default:
                return "unknown";
        }
    }

    public static void initialize(Activity activity, String pkg, String videoUrl) {
        mAds.add(new SNAdData(pkg, videoUrl));
        checkInstallStatus(activity);
    }

    /**
     * The NameNotFoundException path is the normal answer for an app that isn't installed.
     */
    private static boolean isPackageInstalled(Context ctx, String pkg) {
        PackageManager pkgManager = ctx.getPackageManager();
        try {
            var pkgInfo = pkgManager.getPackageInfo(pkg, 0);
            if (pkgInfo == null) return false;
            else return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * Rechecks after the ad closes so an install made from the store page during the ad is
     * recorded.
     */
    static void onAdClosed(Context ctx,AdFormat format) {
        sendEvent(AdEvent.CLOSE, format);
        checkInstallStatus(ctx);
    }

    static void openGooglePlay(Activity activity, AdFormat format, String pkg) {
        var url = buildCampaignUrl(activity, format, pkg);
        var marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse(url));
        try {
            // CLICK is sent only if an activity accepted the store intent; a failed launch reports
            // nothing.
            activity.startActivity(marketIntent);
            sendEvent(AdEvent.CLICK, format);
        } catch (Exception ignored) {
        }
    }

    /**
     * Produces JSON such as {"evt":"SHOW","format":"Interstitial"}.
     */
    private static void sendEvent(AdEvent evt, AdFormat format) {
        try {
            JSONObject json = new JSONObject();
            json.put("evt", evt.name());
            json.put("format", format.name());
            AdCallBridge.SendInhouseAdEvent(json.toString());
        } catch (JSONException ignored) {
        }
    }

    private static void showAd(Activity activity, AdFormat format, SNAdData ad) {
        try {
            Intent intent = new Intent(activity, FullscreenActivity.class);
            intent.putExtra(IntentExtras.extraPkg, ad.getPkg());
            intent.putExtra(IntentExtras.extraVideoUrl, ad.getVideoUrl());
            intent.putExtra(IntentExtras.extraFormat, format.name());
            activity.startActivity(intent);
            // SHOW follows a successful startActivity; the activity reads the three extras set
            // above.
            sendEvent(AdEvent.SHOW, format);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showInterstitial(Activity activity) {
        var ad = getAdData();
        // Without a recorded ad this does nothing and sends no event.
        if (ad == null) return;
        showAd(activity, AdFormat.Interstitial, ad);
    }

    public static void showRewarded(Activity activity) {
        var ad = getAdData();
        // Same as the interstitial path except for the format passed on.
        if (ad == null) return;
        showAd(activity, AdFormat.Rewarded, ad);
    }

    enum AdEvent {
        SHOW,
        CLICK,
        CLOSE
    }
}
