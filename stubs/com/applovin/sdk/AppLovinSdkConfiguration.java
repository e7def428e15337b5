// Stand-in for AppLovin's SDK configuration. The consent state is what AppLovin's server would
// report for the user's region; the host sets it.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public enum ConsentDialogState {
        UNKNOWN,
        APPLIES,
        DOES_NOT_APPLY
    }

    public static ConsentDialogState consentDialogState = ConsentDialogState.UNKNOWN;
    public static String countryCode = "US";

    public ConsentDialogState getConsentDialogState() {
        return consentDialogState;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
