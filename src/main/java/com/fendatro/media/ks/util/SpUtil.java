/*
 * Stores and reads boolean and int values in one private SharedPreferences file. Each call opens
 * the file by name, and writes use commit, which saves synchronously before returning.
 */
package com.fendatro.media.ks.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static String PREFERENCE_NAME = "kssdk_demo";

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        // commit blocks until the value is written, and its success result is discarded.
        sp.putBoolean(key, value).commit();
    }

    /**
     * Returns defualtValue when the key is absent; reading a key that was stored with another type
     * throws ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, boolean defualtValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defualtValue);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        sp.putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defualtValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defualtValue);
    }

}
