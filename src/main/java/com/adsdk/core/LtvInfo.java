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

    public boolean top10Reached() { return top10; }
    public boolean top20Reached() { return top20; }
    public boolean top30Reached() { return top30; }
    public boolean top40Reached() { return top40; }
    public boolean top50Reached() { return top50; }
    public boolean top60Reached() { return top60; }

    public void setTop10Reached(boolean value) { top10 = value; }
    public void setTop20Reached(boolean value) { top20 = value; }
    public void setTop30Reached(boolean value) { top30 = value; }
    public void setTop40Reached(boolean value) { top40 = value; }
    public void setTop50Reached(boolean value) { top50 = value; }
    public void setTop60Reached(boolean value) { top60 = value; }
}
