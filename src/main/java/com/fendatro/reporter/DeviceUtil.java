package com.fendatro.reporter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

/**
 * Device and app fields of the game map, read through the reporter's application.
 */
public class DeviceUtil {

    private static Context app() {
        return TaskMaker.getInstance().getApplication();
    }

    private static PackageInfo packageInfo() {
        try {
            return app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getOs() {
        return "android";
    }

    public static String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionName : "";
    }

    public static String getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? String.valueOf(info.versionCode) : "";
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getNetWordType() {
        try {
            NetworkInfo info = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info != null && info.isConnected() ? info.getTypeName() : "NONE";
        } catch (Exception e) {
            return "";
        }
    }

    /** A random id made on the first call and kept in the app's preferences. */
    public static String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("fendatro_reporter", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getMemoy() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return String.valueOf(info.totalMem);
    }

    public static String getCpuHardWare() {
        return Build.HARDWARE;
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getCpuMaxFrequency() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = reader.readLine();
            return line != null ? line.trim() : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDiskSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(statFs.getTotalBytes());
    }

    public static String getRemainDiskSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(statFs.getAvailableBytes());
    }

    public static String getResolution() {
        DisplayMetrics dm = app().getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
