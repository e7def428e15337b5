/*
 * Supplies an Activity or Context, preferring UnityPlayer.currentActivity, read fresh on each
 * call, and otherwise returning public static fallbacks that other code assigns.
 */
package com.prilaren.oxforunity;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class ContextHolder {

    public static Context appContext;

    public static Activity activity;

    public static Activity activity() {
        Activity currentActivity = UnityPlayer.currentActivity;
        if (currentActivity != null) {
            return currentActivity;
        } else {
            // Returns null if currentActivity is null and the fallback was never set.
            return activity;
        }
    }

    public static Context context() {
        Activity currentActivity = UnityPlayer.currentActivity;
        if (currentActivity != null) {
            return currentActivity;
        } else {
            return appContext;
        }
    }
}
