/*
 * Mutable holder for the reported consent dialog state, which reads UNKNOWN until
 * setConsentDialogState is called.
 */
package com.adsdk.android.ads.config;

public class OxSdkConfigurationImpl implements OxSdkConfiguration {
    private ConsentDialogState consentDialogState = ConsentDialogState.UNKNOWN;

    @Override
    public ConsentDialogState getConsentDialogState() {
        return consentDialogState;
    }

    public void setConsentDialogState(ConsentDialogState consentDialogState) {
        this.consentDialogState = consentDialogState;
    }
}
