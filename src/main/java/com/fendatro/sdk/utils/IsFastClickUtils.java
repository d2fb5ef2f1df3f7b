package com.fendatro.sdk.utils;

import android.os.SystemClock;

/**
 * Guards against repeated clicks.
 */
public class IsFastClickUtils {

    private static long lastClickTime;
    private static long tenClickStart;
    private static int tenClickCount;

    /**
     * True when the previous call came less than ms ago (the click is then ignored by the caller).
     */
    public static synchronized boolean isFastClick(int ms) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < ms;
        lastClickTime = now;
        return fast;
    }

    /**
     * Counts taps; true on the tenth tap when each came within a second of the previous one.
     */
    public static synchronized boolean isTenClick() {
        long now = SystemClock.elapsedRealtime();
        if (tenClickCount == 0 || now - tenClickStart > 1000) {
            tenClickCount = 0;
        }
        tenClickStart = now;
        tenClickCount++;
        return tenClickCount >= 10;
    }

    public static synchronized void resetTenClick() {
        tenClickCount = 0;
        tenClickStart = 0;
    }
}
