/*
 * Wraps the app's private "app_config" preferences, opened again from the application context on
 * every call. put chooses the typed setter by the value's runtime type and writes in the
 * background with apply; get reads the raw map, so callers cast the result.
 */
package com.bl.twd.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bl.twd.BaseApplication;

/** App preferences without a Context argument; values come back in the type they were stored in. */
public class SPUtils {

    private static SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as Double, is stored as its toString; a null value removes the
            // key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        Object value = prefs().getAll().get(key);
        // Only a missing key gives the default; a stored false or 0 comes back as is.
        return value == null ? defaultValue : value;
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}
