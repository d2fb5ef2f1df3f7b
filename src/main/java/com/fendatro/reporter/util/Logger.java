package com.fendatro.reporter.util;

import android.app.Application;

import com.fendatro.sdk.log.Log;

/**
 * The reporter's log: the SDK's Log, switched off as a whole by DEBUG (set by ReportAssemble).
 */
public class Logger {
    public static boolean DEBUG = true;

    public static void init(Application application) {
        Log.init(application);
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i("Reporter", msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e("Reporter", msg);
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            Log.i("Reporter", msg);
        }
    }
}
