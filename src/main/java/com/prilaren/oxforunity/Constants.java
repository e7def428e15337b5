/*
 * Package-private string constants for a callback channel: a target class and method name, the
 * keys of a callback's parameters, and the event type values. The type values cover SDK
 * initialization, banner, interstitial, RV, open ad, consent and MRec events. Only classes in
 * com.prilaren.oxforunity can reference them. As static final String constants they are inlined
 * into every class that uses them, so changing a value takes effect only in classes that are
 * recompiled.
 */
package com.prilaren.oxforunity;

/**
 * The formats differ in their event sets. Banner and MRec each have seven types, including
 * expanded and collapsed but no displayed or display-failed. Interstitial and open ad each have
 * seven, with displayed and display-failed. RV has those same seven plus rewarded, eight in all.
 * The two consent values drop the Callback suffix, as in OnConsentCheckResult. The GDPR key is
 * camelCase while the other five keys are snake_case, so the values follow no single rule that
 * could be derived from the names.
 */
public class Constants {

    /*package*/ static final String CALLBACK_CLASS_NAME = "PrilaRenCallbacks";
    /*package*/ static final String CALLBACK_METHOD_NAME = "OnOxCallback";

    // Callback parameter keys
    /*package*/ static final String CALLBACK_PROPS_TYPE = "type";
    /*package*/ static final String CALLBACK_PROPS_AD_ID = "ad_id";
    /*package*/ static final String CALLBACK_PROPS_ERROR = "error";
    /*package*/ static final String CALLBACK_PROPS_REWARD_AMOUNT = "reward_amount";
    /*package*/ static final String CALLBACK_PROPS_REWARD_LABEL = "reward_label";
    /*package*/ static final String CALLBACK_PROPS_IS_SUBJECT_TO_GDPR = "isSubjectToGDPR";

    // Callback types
    /*package*/ static final String CALLBACK_TYPE_SDK_INITIALIZED = "OnSdkInitializedCallback";

    /*package*/ static final String CALLBACK_TYPE_BANNER_LOADED = "OnBannerLoadedCallback";
    /*package*/ static final String CALLBACK_TYPE_BANNER_LOAD_FAILED = "OnBannerLoadFailedCallback";
    /*package*/ static final String CALLBACK_TYPE_BANNER_OPENED = "OnBannerOpenedCallback";
    /*package*/ static final String CALLBACK_TYPE_BANNER_CLOSED = "OnBannerClosedCallback";
    /*package*/ static final String CALLBACK_TYPE_BANNER_CLICKED = "OnBannerClickedCallback";
    /*package*/ static final String CALLBACK_TYPE_BANNER_EXPANDED = "OnBannerExpandedCallback";
    /*package*/ static final String CALLBACK_TYPE_BANNER_COLLAPSED = "OnBannerCollapsedCallback";

    /*package*/ static final String CALLBACK_TYPE_INTERSTITIAL_LOADED = "OnInterstitialLoadedCallback";
    /*package*/ static final String CALLBACK_TYPE_INTERSTITIAL_LOAD_FAILED = "OnInterstitialLoadFailedCallback";
    /*package*/ static final String CALLBACK_TYPE_INTERSTITIAL_DISPLAYED = "OnInterstitialDisplayedCallback";
    /*package*/ static final String CALLBACK_TYPE_INTERSTITIAL_DISPLAY_FAILED = "OnInterstitialDisplayFailedCallback";
    /*package*/ static final String CALLBACK_TYPE_INTERSTITIAL_OPENED = "OnInterstitialOpenedCallback";
    /*package*/ static final String CALLBACK_TYPE_INTERSTITIAL_CLICKED = "OnInterstitialClickedCallback";
    /*package*/ static final String CALLBACK_TYPE_INTERSTITIAL_CLOSED = "OnInterstitialClosedCallback";

    /*package*/ static final String CALLBACK_TYPE_RV_LOADED = "OnRvLoadedCallback";
    /*package*/ static final String CALLBACK_TYPE_RV_LOAD_FAILED = "OnRvLoadFailedCallback";
    /*package*/ static final String CALLBACK_TYPE_RV_DISPLAYED = "OnRvDisplayedCallback";
    /*package*/ static final String CALLBACK_TYPE_RV_DISPLAY_FAILED = "OnRvDisplayFailedCallback";
    /*package*/ static final String CALLBACK_TYPE_RV_OPENED = "OnRvOpenedCallback";
    /*package*/ static final String CALLBACK_TYPE_RV_CLICKED = "OnRvClickedCallback";
    /*package*/ static final String CALLBACK_TYPE_RV_CLOSED = "OnRvClosedCallback";
    /*package*/ static final String CALLBACK_TYPE_RV_REWARDED = "OnRvRewardedCallback";

    /*package*/ static final String CALLBACK_TYPE_OPENAD_LOADED = "OnOpenAdLoadedCallback";
    /*package*/ static final String CALLBACK_TYPE_OPENAD_LOAD_FAILED = "OnOpenAdLoadFailedCallback";
    /*package*/ static final String CALLBACK_TYPE_OPENAD_DISPLAYED = "OnOpenAdDisplayedCallback";
    /*package*/ static final String CALLBACK_TYPE_OPENAD_DISPLAY_FAILED = "OnOpenAdDisplayFailedCallback";
    /*package*/ static final String CALLBACK_TYPE_OPENAD_OPENED = "OnOpenAdOpenedCallback";
    /*package*/ static final String CALLBACK_TYPE_OPENAD_CLICKED = "OnOpenAdClickedCallback";
    /*package*/ static final String CALLBACK_TYPE_OPENAD_CLOSED = "OnOpenAdClosedCallback";

    /*package*/ static final String CALLBACK_TYPE_CONSENT_CHECK_RESULT = "OnConsentCheckResult";
    /*package*/ static final String CALLBACK_TYPE_CONSENT_DIALOG_DISMISS = "OnConsentDialogDismiss";

    /*package*/ static final String CALLBACK_TYPE_M_REC_LOADED = "OnMRecLoadedCallback";
    /*package*/ static final String CALLBACK_TYPE_M_REC_LOAD_FAILED = "OnMRecLoadFailedCallback";
    /*package*/ static final String CALLBACK_TYPE_M_REC_COLLAPSED = "OnMRecCollapsedCallback";
    /*package*/ static final String CALLBACK_TYPE_M_REC_OPENED = "OnMRecOpenedCallback";
    /*package*/ static final String CALLBACK_TYPE_M_REC_CLICKED = "OnMRecClickedCallback";
    /*package*/ static final String CALLBACK_TYPE_M_REC_CLOSED = "OnMRecClosedCallback";
    /*package*/ static final String CALLBACK_TYPE_M_REC_EXPANDED = "OnMRecExpandedCallback";
}
