// Stand-in for the ThinkingData analytics SDK, whose servers can't be reached: it keeps the events
// and user properties it is given so that a caller can read them back.
package cn.thinkingdata.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private final String appId;
    /** Each tracked event as {name, properties}, in the order tracked. */
    public final List<Object[]> events = new ArrayList<>();
    public final List<JSONObject> userSets = new ArrayList<>();

    private ThinkingAnalyticsSDK(String appId) {
        this.appId = appId;
    }

    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        return instances.computeIfAbsent(appId, ThinkingAnalyticsSDK::new);
    }

    public String getAppId() {
        return appId;
    }

    public synchronized void track(String eventName, JSONObject properties) {
        events.add(new Object[]{eventName, properties});
    }

    public synchronized void user_set(JSONObject properties) {
        userSets.add(properties);
    }
}
