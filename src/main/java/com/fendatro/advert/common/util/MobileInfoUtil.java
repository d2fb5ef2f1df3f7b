/*
 * Reports the device's currently available RAM through ActivityManager, and the free bytes of the
 * internal data partition through StatFs, both as decimal strings.
 */
package com.fendatro.advert.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Free memory and free internal storage, in bytes.
 */
public class MobileInfoUtil {

    public static String getRamAvailableMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return String.valueOf(info.availMem);
    }

    public static String getRomAvailableMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // getAvailableBytes counts only the bytes usable by apps.
        return String.valueOf(stat.getAvailableBytes());
    }
}
