// Stand-in for the MobileFuse SDK: no network; on the main thread's next turn an init succeeds for
// a non-blank app key and fails for a blank one. It records the keys it was started with.
package com.mobilefuse.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MobileFuse {
    public static final List<String> initializedKeys = new ArrayList<>();

    public static String getSdkVersion() {
        return "1.7.5";
    }

    public static void init(Context context, String appKey, SdkInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appKey == null || appKey.trim().isEmpty()) {
                listener.onInitError();
            } else {
                initializedKeys.add(appKey);
                listener.onInitSuccess();
            }
        });
    }
}
