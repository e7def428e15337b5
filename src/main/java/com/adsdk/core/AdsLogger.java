/*
 * Gates all SDK logging behind one static debug switch. Every message is written under the tag
 * OxAdSdk and, once the SDK manager is initialized, is prefixed with the active mediation
 * platform.
 */
package com.adsdk.core;

import android.content.Context;
import android.util.Log;

import com.adsdk.android.ads.OxAdSdkManager;

public abstract class AdsLogger {
    public static boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void logError(String msg) {
        if (debugEnabled) Log.e("OxAdSdk", mediationPrefix() + msg);
    }
    
    public static void logInfo(String msg) {
        if (debugEnabled) Log.i("OxAdSdk", mediationPrefix() + msg);
    }
    
    public static void logWarn(String msg) {
        if (debugEnabled) Log.w("OxAdSdk", mediationPrefix() + msg);
    }
    
    public static void logDebug(String msg) {
        if (debugEnabled) Log.d("OxAdSdk", mediationPrefix() + msg);
    }
    
    /**
     * Example: logErrorTagged("Load", "timeout") under MAX mediation logs "[Load] [Mediation:
     * MAX], timeout".
     */
    public static void logErrorTagged(String tag, String msg) {
        if (debugEnabled) Log.e("OxAdSdk", "[" + tag + "] " + mediationPrefix() + msg);
    }
    
    public static void logWarnTagged(String tag, String msg) {
        if (debugEnabled) Log.w("OxAdSdk", "[" + tag + "] " + mediationPrefix() + msg);
    }
    
    public static void logDebugTagged(String tag, String msg) {
        if (debugEnabled) Log.d("OxAdSdk", "[" + tag + "] " + mediationPrefix() + msg);
    }

    /**
     * Returns an empty prefix before SDK initialization, without a context, or for any platform
     * other than MAX and AdMob, so early messages carry no mediation label.
     */
    public static String mediationPrefix() {
        if (!OxAdSdkManager.getInstance().isSdkInitialed()) return "";

        Context context = OxAdSdkManager.getInstance().getContext();
        if (context == null) return "";

        switch (OxAdSdkManager.getInstance().getMediationPlatform(context)) {
            case OxAdSdkManager.PLATFORM_MAX:
                return "[Mediation: MAX], ";
            case OxAdSdkManager.PLATFORM_ADMOB:
                return "[Mediation: AdMob], ";
        }
        
        return "";
    }
}
