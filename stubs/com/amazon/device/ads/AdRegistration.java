// Stand-in for Amazon Publisher Services' registration: keeps the app id and settings it is given
// and counts as started once it has an app id.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static String appKey;
    private static DTBAdNetworkInfo adNetworkInfo;
    private static String[] mraidVersions;
    private static MRAIDPolicy mraidPolicy;

    public static AdRegistration getInstance(String appKey, Context context) {
        AdRegistration.appKey = appKey;
        return new AdRegistration();
    }

    public static boolean isInitialized() {
        return appKey != null && !appKey.isEmpty();
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
        adNetworkInfo = info;
    }

    public static DTBAdNetworkInfo getAdNetworkInfo() {
        return adNetworkInfo;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        mraidVersions = versions;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }
}
