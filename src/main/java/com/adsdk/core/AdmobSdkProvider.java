package com.adsdk.core;

/**
 * The AdMob mediation backend.
 */
public abstract class AdmobSdkProvider {
    /**
     * The class is abstract and offers only this static getter.
     */
    public static AdSdk getSdk() {
        return AdMobSdkWrapper.getInstance();
    }
}
