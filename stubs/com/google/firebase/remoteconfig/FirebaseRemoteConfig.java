// Stand-in for Firebase Remote Config, whose servers can't be reached: it holds the values the
// host sets, and a key it doesn't hold has the static source.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, Object> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public synchronized void setDefaultsAsync(Map<String, Object> defaults) {
        values.clear();
        values.putAll(defaults);
    }

    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        final Object value = values.get(key);
        final String text = value == null ? "" : String.valueOf(value);
        return new FirebaseRemoteConfigValue() {
            @Override
            public int getSource() {
                return value == null ? VALUE_SOURCE_STATIC : VALUE_SOURCE_DEFAULT;
            }

            @Override
            public String asString() {
                return text;
            }

            @Override
            public long asLong() {
                return text.isEmpty() ? 0L : Long.parseLong(text);
            }

            @Override
            public double asDouble() {
                return text.isEmpty() ? 0d : Double.parseDouble(text);
            }

            // Only "true", in any case, gives true here; the SDK also reads values such as "1",
            // "yes" and "on" as true.
            @Override
            public boolean asBoolean() {
                return Boolean.parseBoolean(text);
            }
        };
    }
}
