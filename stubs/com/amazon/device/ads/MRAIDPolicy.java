// Stand-in for the APS MRAID policies.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
