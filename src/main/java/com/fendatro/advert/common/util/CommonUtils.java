/*
 * Reads the app's own version name and version code from PackageManager, and passes through the
 * agent and site ids held by SdkUserInfo.
 */
package com.fendatro.advert.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.fendatro.advert.common.sdk.SdkUserInfo;

/**
 * The game's version and its agent/site ids (as the game SDK handed them to SdkUserInfo).
 */
public class CommonUtils {

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Both version getters return an empty string when the package lookup fails.
        return info == null ? "" : info.versionName;
    }

    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getAgentId(Context context) {
        return SdkUserInfo.provide().getAgentId();
    }

    public static String getSiteId(Context context) {
        return SdkUserInfo.provide().getSiteId();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for the bare PackageInfo; any exception, such as NameNotFoundException,
            // becomes null here.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
