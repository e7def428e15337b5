/*
 * Converts dp to pixels by display density; for example, 10dp at density 2.0 gives 20px.
 */
package com.welsalin.utils;

import android.content.Context;

public class AdUtils {
    public static float dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale;
    }
}
