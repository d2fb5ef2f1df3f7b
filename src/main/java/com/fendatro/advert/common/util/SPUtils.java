/*
 * Stores and reads values in one private SharedPreferences file. put picks the typed setter from
 * the value's runtime type and writes asynchronously with apply. get picks the typed getter from
 * the default's type, so the default must have the type the key was stored with.
 */
package com.fendatro.advert.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values of the ad code kept in SharedPreferences; the default's type picks how a value is read.
 */
public class SPUtils {

    private static final String FILE = "fendatro_advert";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = prefs(context);
        if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        }
        // A default that is neither a String nor null throws ClassCastException at this cast.
        return prefs.getString(key, (String) defaultValue);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
