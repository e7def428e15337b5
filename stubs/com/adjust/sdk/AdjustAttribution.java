// Stand-in for an Adjust attribution.
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String campaign;
    public String adid;
}
