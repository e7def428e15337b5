/*
 * Maps an int position code to an Android Gravity mask and runs work on the UI thread of
 * ContextHolder's activity.
 */
package com.prilaren.oxforunity;

import android.view.Gravity;

public class Utils {

    static int getAdPosition(Integer position) {
        // Null and 0 both give bottom-centre, and codes 1 to 8 pick fixed layouts. Any other code,
        // for example 9 or -1, gives plain Gravity.BOTTOM without horizontal centring.
        if (null == position || position == 0) {
            return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }

        if (position == 1) {
            return Gravity.CENTER;
        }
        if (position == 2) {
            return Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        }
        if (position == 3) {
            return Gravity.BOTTOM | Gravity.LEFT;
        }
        if (position == 4) {
            return Gravity.BOTTOM | Gravity.RIGHT;
        }
        if (position == 5) {
            return Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }
        if (position == 6) {
            return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }
        if (position == 7) {
            return Gravity.TOP | Gravity.LEFT;
        }
        if (position == 8) {
            return Gravity.TOP | Gravity.RIGHT;
        }

        return Gravity.BOTTOM;
    }

    static void safelyRunOnUiThread(Runnable runnable) {
        // Activity.runOnUiThread runs the work at once when already on the UI thread and posts it
        // otherwise. Only Exception is caught, so an Error still propagates.
        ContextHolder.activity().runOnUiThread(() -> {
            try {
                runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
