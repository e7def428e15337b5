/*
 * Helpers that put a value into a JSONObject without throwing checked exceptions. Each one returns
 * at once if the object is null, and prints the stack trace when JSONObject.put throws
 * JSONException. put dispatches on the value's runtime class to the typed helpers and hands
 * anything else straight to JSONObject.put.
 */
package com.prilaren.oxforunity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static void put(JSONObject jo, String name, Object value) {
        if (jo == null) {
            return;
        }

        // Boxed values are unboxed into the matching helper; for example, put(jo, "n", 5)
        // autoboxes to Integer and reaches putInt. Float, Short, other Number types and null match
        // no branch and fall through to the generic put.
        if (value instanceof String) {
            putString(jo, name, (String) value);
        } else if (value instanceof Integer) {
            putInt(jo, name, (Integer) value);
        } else if (value instanceof Long) {
            putLong(jo, name, (Long) value);
        } else if (value instanceof Double) {
            putDouble(jo, name, (Double) value);
        } else if (value instanceof Boolean) {
            putBoolean(jo, name, (Boolean) value);
        } else {
            try {
                jo.put(name, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void putString(JSONObject jo, String name, String value) {
        if (jo == null) {
            return;
        }
        try {
            jo.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putInt(JSONObject jo, String name, int value) {
        if (jo == null) {
            return;
        }
        try {
            jo.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putLong(JSONObject jo, String name, long value) {
        if (jo == null) {
            return;
        }
        try {
            jo.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For NaN or infinite values JSONObject.put throws JSONException, so no entry is added and
     * only a stack trace is printed.
     */
    public static void putDouble(JSONObject jo, String name, double value) {
        if (jo == null) {
            return;
        }
        try {
            jo.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putBoolean(JSONObject jo, String name, boolean value) {
        if (jo == null) {
            return;
        }
        try {
            jo.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJSONObject(JSONObject jo, String name, JSONObject value) {
        if (jo == null) {
            return;
        }
        try {
            jo.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
