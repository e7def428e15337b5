// Stand-in for the Unity engine's player class: the game sets currentActivity and receives what
// the plug-in sends. Here every message is recorded so that a caller can read it back.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message sent to Unity as {gameObject, method, message}, in the order sent. */
    public static final List<String[]> sent = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (sent) {
            sent.add(new String[]{gameObject, method, message});
            sent.notifyAll();
        }
    }
}
