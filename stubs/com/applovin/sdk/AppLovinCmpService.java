// Stand-in for AppLovin's consent flow: it counts the dialogs shown, and the user closes each on
// the main thread's next turn.
package com.applovin.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AppLovinCmpService {
    public int shownCount;

    public interface OnCompletedListener {
        void onCompleted(AppLovinCmpError error);
    }

    /**
     * Shows no dialog and completes without error; the real service shows the consent flow.
     */
    public void showCmpForExistingUser(Activity activity, OnCompletedListener listener) {
        shownCount++;
        new Handler(Looper.getMainLooper()).post(() -> listener.onCompleted(null));
    }
}
