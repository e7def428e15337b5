// Stand-in for AppLovin's consent flow error.
package com.applovin.sdk;

public class AppLovinCmpError {
    /**
     * Always empty here; the real error describes what failed.
     */
    public String getMessage() {
        return "";
    }
}
