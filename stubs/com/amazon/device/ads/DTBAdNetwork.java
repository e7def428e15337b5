// Stand-in for the mediation networks APS knows.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
