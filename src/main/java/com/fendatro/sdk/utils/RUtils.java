package com.fendatro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendatro.SDK;
import com.fendatro.sdk.net.status.BaseInfo;

/**
 * Resource ids by name, and the SDK's account preferences (file "fendatro_sdk").
 */
public class RUtils {

    private static final String PREFS = "fendatro_sdk";

    /**
     * The id of a resource by type and name in the app package, using the SDK's context; 0 when unknown.
     */
    public static int addRInfo(String type, String name) {
        Context context = BaseInfo.gContext != null ? BaseInfo.gContext : SDK.getInstance().getApplication();
        return context == null ? 0 : addRInfo(context, type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** "" when unset. */
    public static String getStringKeyForValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean getStringKeyForBoolValue(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setSharePreferences(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
