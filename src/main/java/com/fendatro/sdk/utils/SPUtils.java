/*
 * Stores and reads values in the private preferences file fendatro_sp, choosing the typed accessor
 * from the runtime class of the value. put writes with apply, so a get made right after it in the
 * same process already sees the new value, although the disk write happens later.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game SDK's settings (file "fendatro_sp"): values kept by their own type.
 */
public class SPUtils {

    private static final String FILE = "fendatro_sp";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Anything else, including a String, a Double or null, is stored as its String.valueOf
            // text, so null becomes the string null and 1.5d becomes 1.5.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * The stored value, read with the type of defaultValue; defaultValue when unset.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // The type of defaultValue must match how the key was put: after put(k, 5), get(k, 0L)
        // reads with getLong, and SharedPreferences throws ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null or String default reads the key as a string; a null default returns null when the
        // key is unset.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }
}
