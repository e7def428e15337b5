/*
 * Keeps a running total of ad revenue in SharedPreferences. It reports a coarse, formatted form of
 * that total to CampaignTracker only when the formatted value changes. accumulateLtv adds positive
 * revenue and compares the formatted old and new totals, and getStoredLtv reads the total back.
 */
package com.adsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.adsdk.android.ads.OxAdSdkManager;

import java.util.Locale;

public abstract class AdLtvTracker {
    public static void accumulateLtv(double revenue) {
        if (revenue <= 0d) {
            return;
        }

        Context context = OxAdSdkManager.getInstance().getContext();
        if (context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("PrilaRen_ad_ltv", Context.MODE_PRIVATE);

        final String KEY_AD_LTV = "pref_key_ad_ltv";
        // The total is stored as a float, so each write rounds the sum to float precision.
        final float prevLtv = sp.getFloat(KEY_AD_LTV, 0f);
        final double newLtv = revenue + prevLtv;
        sp.edit()
                .putFloat(KEY_AD_LTV, (float) newLtv)
                .apply();

        AdsLogger.logInfo("LTV => " + newLtv);


        final String prevLtvStr = formatLtvValue(prevLtv);
        final String ltvStr = formatLtvValue(newLtv);
        // Example: 1.15 plus 0.1 gives 1.25, so the label moves from 1.1 to 1.2 and the property
        // updates. Adding 0.02 to 1.25 keeps the label 1.2, so nothing is sent.
        if (!prevLtvStr.equals(ltvStr)) {
            CampaignTracker.getInstance().setLtvProperty(context, ltvStr);
        }
    }

    /**
     * Below 20 it keeps one truncated decimal (3.47 becomes 3.4); from 20 up it keeps only the
     * integer part (25.9 becomes 25).
     */
    public static String formatLtvValue(double ltv) {
        if (ltv < 20.0d) {
            int decimalPlace = (int) (ltv * 10) % 10;
            return String.format(Locale.getDefault(), "%d.%d", (int) ltv, decimalPlace);
        } else {
            return String.valueOf((int) ltv);
        }
    }

    /**
     * 获取缓存的LTV数值
     *
     * @return -1:无法获取 Context 0<:LTV数值
     */
    public static double getStoredLtv() {
        // The -1 means no context was available; a context with nothing stored gives 0.
        double cachedLtv = -1d;

        Context context = OxAdSdkManager.getInstance().getContext();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("PrilaRen_ad_ltv", Context.MODE_PRIVATE);

            final String KEY_AD_LTV = "pref_key_ad_ltv";
            cachedLtv = sp.getFloat(KEY_AD_LTV, 0f);
        }

        return cachedLtv;
    }
}
