/*
 * Checks each permission in Constants.PERMISSIONS against the activity. One method reports whether
 * any is not granted; the other builds a Chinese notice naming the missing ones.
 */
package com.fendatro.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Whether permissions of Constants.PERMISSIONS are still missing, and the notice naming them.
 */
public class CheckNeedPermissionStateUtils {

    public static boolean checkNeedPermissionState(Activity activity) {
        for (String permission : Constants.PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static String getNeedPermissionMsg(Activity activity) {
        StringBuilder names = new StringBuilder();
        for (String permission : Constants.PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Storage and phone permissions get readable names, and any other permission uses
                // the text after the last dot, e.g. android.permission.CAMERA gives CAMERA. READ
                // and WRITE_EXTERNAL_STORAGE both map to 存储权限, and the indexOf check lists it only
                // once.
                String name = permission.contains("STORAGE") ? "存储权限" : permission.contains("PHONE") ? "电话权限"
                        : permission.substring(permission.lastIndexOf('.') + 1);
                if (names.indexOf(name) < 0) {
                    names.append(names.length() == 0 ? "" : "、").append(name);
                }
            }
        }
        // With nothing missing, the notice still comes back, naming no permission.
        return "游戏缺少" + names + "，请在设置中开启后再进入游戏";
    }
}
