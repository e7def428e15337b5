// Stand-in for the Adjust SDK instance: holds the attribution Adjust's server would send, which
// the host sets.
package com.adjust.sdk;

public class AdjustInstance {
    private AdjustAttribution attribution;

    public AdjustAttribution getAttribution() {
        return attribution;
    }

    public void setAttribution(AdjustAttribution attribution) {
        this.attribution = attribution;
    }
}
