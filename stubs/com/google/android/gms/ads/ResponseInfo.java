// Stand-in for a Google Mobile Ads response: which adapter filled it.
package com.google.android.gms.ads;

public class ResponseInfo {
    /**
     * Always the AdMob adapter here; the real value names whichever adapter filled.
     */
    public String getMediationAdapterClassName() {
        return "com.google.ads.mediation.admob.AdMobAdapter";
    }
}
