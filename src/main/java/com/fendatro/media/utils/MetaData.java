/*
 * Reads typed values from the app's manifest meta-data bundle, which each call fetches again
 * through PackageManager with GET_META_DATA. Each getter has three fallbacks: its initial value
 * when the app has no meta-data bundle, the Bundle default when the key is missing, and a fixed
 * value when the lookup throws. For int and long these are -1, 0 and 0; for strings all three are
 * ""; for booleans they are false, the given default and false; getObjectFromMateData gives null
 * in all three.
 */
package com.fendatro.media.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class MetaData {

    public static int getIntFromMateData(Context ctx, String key) {
        // So -1 means there is no bundle at all, while 0 also comes from a missing key or a value
        // of another type; a string "5" stored under the key reads as 0.
        int douId = -1;
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (null != metaData) {
                douId = metaData.getInt(key, 0);
            }
        } catch (Exception e) {
            douId = 0;
        }

        return douId;
    }

    public static long getLongFromMateData(Context ctx, String key) {
        long douId = -1;
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (null != metaData) {
                douId = metaData.getLong(key, 0);
            }
        } catch (Exception e) {
            douId = 0;
        }

        return douId;
    }

    public static String getStringFromMateData(Context ctx, String key) {
        String douId = "";
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (null != metaData) {
                // Any stored type is turned into text by concatenation, so an int 123 comes back
                // as "123".
                if (metaData.get(key) == null)
                    return "";
                douId = metaData.get(key) + "";
                if (TextUtils.isEmpty(douId))
                    return "";
            }
        } catch (Exception e) {
            douId = "";
        }

        return douId;
    }

    public static boolean getBooleanFromMateData(Context ctx, String key, boolean deaultValue) {
        // When the app has no bundle the result is false, not deaultValue.
        boolean douId = false;
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (null != metaData) {
                douId = metaData.getBoolean(key, deaultValue);
            }
        } catch (Exception e) {
            douId = false;
        }

        return douId;
    }

    public static boolean getBooleanFromMateData(Context ctx, String key) {
        // Same lookup with false as the default for a missing key.
        return MetaData.getBooleanFromMateData(ctx, key, false);
    }

    /**
     * The value keeps its stored type; callers must cast it themselves.
     */
    public static Object getObjectFromMateData(Context ctx, String key) {
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (null != metaData) {
                return  metaData.get(key);
            }
        } catch (Exception e) {
        }

        return null;
    }

}
