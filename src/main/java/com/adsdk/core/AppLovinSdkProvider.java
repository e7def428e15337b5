package com.adsdk.core;

/**
 * The MAX mediation backend.
 */
public abstract class AppLovinSdkProvider {
    /**
     * The class is abstract and offers only this static getter.
     */
    public static AdSdk getSdk() {
        return MaxSdkWrapper.getInstance();
    }
}
