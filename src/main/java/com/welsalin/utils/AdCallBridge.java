/*
 * Sends ad-related messages to a fixed Unity game object and keeps one pending integer callback,
 * which Unity answers through setIntResult. If a new call arrives while a callback is still
 * waiting, the old callback is resolved with 0 first, so at most one callback waits at a time.
 */
package com.welsalin.utils;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AdCallBridge {
    private static final String TAG = "AdCallBridge";

    public final static String GAME_OBJECT_NAME = "WelsaLinAdCallBridge";

    private static Callback<Integer> sIntCallback;

    public static void CallIntMethod(String method, String params, Callback<Integer> callback) {
        if (sIntCallback != null) {
            Log.w(TAG, "Previous call is still waiting");
            sIntCallback.onResult(0);
        }

        sIntCallback = callback;
        UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, method, params);
    }

    public static void SendInhouseAdEvent(String value) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "InhouseAdEvent", value);
    }

    public static void SendOpenAdClosed() {
        UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OpenAdClosed", "");
    }

    /**
     * Delivers the result once and then clears the callback; a result with no pending callback is
     * ignored.
     */
    public static void setIntResult(int result) {
        if (sIntCallback != null) {
            sIntCallback.onResult(result);
            sIntCallback = null;
        }
    }

    private static void debug(String text) {
    }

    public interface Callback<T> {
        void onResult(T value);
    }
}
