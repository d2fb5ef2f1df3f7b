/*
 * Caches the device's fixed facts as strings in a map on one shared instance. The map is filled
 * the first time a value is asked for after ContextHolder has a context, and callers then read
 * single facts by key through get.
 */
package com.fendatro.advert.common.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.fendatro.advert.common.ContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's fixed facts sent with every ad request, read once a context is known.
 */
public class HardWareUtil {

    private static final HardWareUtil INSTANCE = new HardWareUtil();
    private final Map<String, String> values = new HashMap<>();

    public static HardWareUtil provide() {
        return INSTANCE;
    }

    public synchronized String get(String key) {
        // The map is filled only when it is empty and a context exists; before then get returns
        // null and the next call tries again. Synchronized keeps two threads from filling it at
        // once.
        if (values.isEmpty() && ContextHolder.getContext() != null) {
            read(ContextHolder.getContext());
        }
        return values.get(key);
    }

    private void read(Context context) {
        values.put("devicebrand", Build.BRAND);
        values.put("model", Build.MODEL);
        values.put("system_version", Build.VERSION.RELEASE);
        values.put("uuid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // Runtime.maxMemory is the most heap this app's VM may use, in bytes.
        values.put("memory", String.valueOf(Runtime.getRuntime().maxMemory()));
        values.put("cpu_name", Build.HARDWARE);
        values.put("cpu_count", String.valueOf(Runtime.getRuntime().availableProcessors()));
        // Empty when the sysfs file is missing or unreadable; otherwise the file's first line,
        // trimmed.
        values.put("cpu_max_frequency", cpuMaxFrequency());
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        values.put("disk_size", String.valueOf(stat.getTotalBytes()));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height in pixels, joined by '*', e.g. 1080*2340.
        values.put("resolution", metrics.widthPixels + "*" + metrics.heightPixels);
    }

    private static String cpuMaxFrequency() {
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(
                "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
