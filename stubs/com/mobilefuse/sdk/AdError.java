// Stand-in for a MobileFuse error.
package com.mobilefuse.sdk;

public enum AdError {
    AD_LOAD_ERROR
}
