// Stand-in for Firebase Analytics, whose servers can't be reached: it keeps every event and user
// property it is given so that a caller can read them back.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    /** Each logged event as {name, params}, in the order logged. */
    public static final List<Object[]> events = new ArrayList<>();
    public static final Map<String, String> userProperties = new HashMap<>();

    public static FirebaseAnalytics getInstance(Context context) {
        if (context == null) throw new NullPointerException("context");
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(new Object[]{name, params == null ? null : new Bundle(params)});
        }
    }

    public void setUserProperty(String name, String value) {
        synchronized (userProperties) {
            userProperties.put(name, value);
        }
    }
}
