package com.adsdk.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.adsdk.android.ads.OxAdSdkManager;

import java.math.BigDecimal;

/**
 * Manifest meta-data, strings cached across starts, free memory and float sums.
 */
public abstract class MemoryInfo {
    /**
     * All cached strings share this one preferences file, so keys must be distinct across callers.
     */
    private static final String CACHE_NAME = "PrilaRen_cache";

    /**
     * The application's manifest meta-data value for the key, or null when there is none.
     */
    public static Object getValue(Context context, String key) {
        // An unknown package name gives null, the same as a missing key.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getCachedString(Context context, String key) {
        // null when the key was never stored.
        return context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putCachedString(Context context, String key, String value) {
        // apply writes to disk in the background, but a read right after in this process already
        // sees the value.
        context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Bytes the app's heap can still grow by.
     */
    public static long getAppFreeMemory() {
        Runtime runtime = Runtime.getRuntime();
        // For example, max 512 MB, total 200 MB and free 50 MB leave 512 - 150 = 362 MB.
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    /**
     * Bytes the device has available, or Long.MAX_VALUE when no context is known yet.
     */
    public static long getDeviceFreeMemory() {
        Context context = OxAdSdkManager.getInstance().getContext();
        // With no context yet, any check for enough memory passes.
        if (context == null) return Long.MAX_VALUE;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * Adds in decimal, so 0.1f + 0.2 gives 0.3f rather than carrying the float's binary error.
     */
    public static float mergeFloat(float total, double value) {
        // String.valueOf gives the float's shortest decimal, so 0.1f becomes "0.1" rather than its
        // full binary value.
        return new BigDecimal(String.valueOf(total)).add(BigDecimal.valueOf(value)).floatValue();
    }
}
