package com.adsdk.android.ads.config;

/**
 * What the mediation SDK reported when it started.
 */
public interface OxSdkConfiguration {
    /**
     * UNKNOWN until the mediation SDK reports whether the consent dialog applies.
     */
    enum ConsentDialogState {
        UNKNOWN,
        APPLIES,
        DOES_NOT_APPLY
    }

    ConsentDialogState getConsentDialogState();
}
