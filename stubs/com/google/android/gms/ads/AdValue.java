// Stand-in for the value a Google Mobile Ads ad paid, in micros of its currency.
package com.google.android.gms.ads;

public class AdValue {
    private final long valueMicros;

    public AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    /**
     * Fixed here; a real value carries its ad's own currency.
     */
    public String getCurrencyCode() {
        return "USD";
    }

    public int getPrecisionType() {
        return 3;
    }
}
