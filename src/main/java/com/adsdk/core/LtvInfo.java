/*
 * Six independent flags, one per daily LTV tier from top 10 to top 60 percent, each true on
 * construction. The class keeps no date and no link between tiers. Setting one flag leaves the
 * others unchanged, and only a new instance or each setter returns them to true.
 */
package com.adsdk.core;

/**
 * Which daily LTV tiers may still be reported today; a tier's flag is cleared once it is.
 */
public class LtvInfo {
    private boolean top10 = true;
    private boolean top20 = true;
    private boolean top30 = true;
    private boolean top40 = true;
    private boolean top50 = true;
    private boolean top60 = true;

    public boolean top10Pending() { return top10; }
    public boolean top20Pending() { return top20; }
    public boolean top30Pending() { return top30; }
    public boolean top40Pending() { return top40; }
    public boolean top50Pending() { return top50; }
    public boolean top60Pending() { return top60; }

    public void setTop10Pending(boolean value) { top10 = value; }
    public void setTop20Pending(boolean value) { top20 = value; }
    public void setTop30Pending(boolean value) { top30 = value; }
    public void setTop40Pending(boolean value) { top40 = value; }
    public void setTop50Pending(boolean value) { top50 = value; }
    public void setTop60Pending(boolean value) { top60 = value; }
}
