/*
 * Keeps two per-day counters in one JSON record, read and saved through PreferenceUtils. Each
 * record method loads the record and compares its lastTime with now by calendar date. On the same
 * day it raises its own counter. On a new day it sets its own counter to 1 and the other to 0. It
 * then saves the whole record, and the getters read that record with 0 as the fallback.
 */
package com.kwad.components.ad.interstitial.display;

import android.content.Context;
import android.text.TextUtils;

import com.ksad.json.annotation.KsJson;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 按天记录两个计数，新的一天记录其中一个时另一个清零
 */
@KsJson
public class DailyDualCounter extends com.kwad.sdk.core.response.json.BaseJsonModel {
    /**
     * Shared by every call. The pattern keeps only the date, so two times match exactly when they
     * fall on the same day in the default time zone.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public long lastTime = -1;
    public int firstCount = 0;
    public int secondCount = 0;

    /**
     * Example: 23:59 and 00:01 the next day are two minutes apart but format differently, so this
     * returns false. Any non-positive time, such as the default lastTime of -1, also returns
     * false, as does a formatting failure.
     */
    private static boolean isSameDay(long time1, long time2) {
        if (time1 <= 0 || time2 <= 0) {
            return false;
        }
        try {
            String date1 = dateFormat.format(new Date(time1));
            String date2 = dateFormat.format(new Date(time2));
            return date1.equals(date2);
        } catch (Exception e) {
            com.kwad.sdk.core.errors.ErrorLog.printStackTraceOnly(e);
            return false;
        }
    }

    /**
     * 记录第一个计数
     */
    public static void recordFirst(Context context) {
        String saved = com.kwad.sdk.utils.PreferenceUtils.getDailyDualRecord();
        DailyDualCounter counter = new DailyDualCounter();
        // With no stored record (null or empty), today starts with firstCount 1, and secondCount
        // keeps its default 0.
        if (TextUtils.isEmpty(saved)) {
            counter.firstCount = 1;
            counter.lastTime = System.currentTimeMillis();
            com.kwad.sdk.utils.PreferenceUtils.saveDailyDualRecord(context, counter.toJson().toString());
            return;
        }

        try {
            counter.parseJson(new JSONObject(saved));
            // On a same-day increment lastTime stays as it is, since it only marks the day.
            // Example: first at 10:00 gives {1,0}, second at 15:00 gives {1,1}, and first the next
            // day gives {1,0}.
            if (isSameDay(counter.lastTime, System.currentTimeMillis())) {
                counter.firstCount = counter.firstCount + 1;
            } else {
                counter.firstCount = 1;
                counter.secondCount = 0;
                counter.lastTime = System.currentTimeMillis();
            }
            com.kwad.sdk.utils.PreferenceUtils.saveDailyDualRecord(context, counter.toJson().toString());
        } catch (Exception e) {
            // If the record fails to parse or serialize, the error is logged and nothing is saved,
            // so this call's count is dropped.
            com.kwad.sdk.core.errors.ErrorLog.printStackTraceOnly(e);
        }
    }

    /**
     * 记录第二个计数
     */
    public static void recordSecond(Context context) {
        // Works like recordFirst with the roles swapped: a new day sets secondCount to 1 and
        // clears firstCount.
        String saved = com.kwad.sdk.utils.PreferenceUtils.getDailyDualRecord();
        DailyDualCounter counter = new DailyDualCounter();
        if (TextUtils.isEmpty(saved)) {
            counter.secondCount = 1;
            counter.lastTime = System.currentTimeMillis();
            com.kwad.sdk.utils.PreferenceUtils.saveDailyDualRecord(context, counter.toJson().toString());
            return;
        }

        try {
            counter.parseJson(new JSONObject(saved));
            if (isSameDay(counter.lastTime, System.currentTimeMillis())) {
                counter.secondCount = counter.secondCount + 1;
            } else {
                counter.secondCount = 1;
                counter.firstCount = 0;
                counter.lastTime = System.currentTimeMillis();
            }
            com.kwad.sdk.utils.PreferenceUtils.saveDailyDualRecord(context, counter.toJson().toString());
        } catch (Exception e) {
            com.kwad.sdk.core.errors.ErrorLog.printStackTraceOnly(e);
        }
    }

    /**
     * Returns the stored value with no day check, so a count from an earlier day is returned until
     * the next record call. It returns 0 when nothing is stored or parsing fails.
     */
    public static int getFirstCount() {
        String saved = com.kwad.sdk.utils.PreferenceUtils.getDailyDualRecord();
        if (TextUtils.isEmpty(saved)) {
            return 0;
        }
        DailyDualCounter counter = new DailyDualCounter();
        try {
            counter.parseJson(new JSONObject(saved));
            return counter.firstCount;
        } catch (Exception e) {
            com.kwad.sdk.core.errors.ErrorLog.printStackTraceOnly(e);
            return 0;
        }
    }

    public static int getSecondCount() {
        String saved = com.kwad.sdk.utils.PreferenceUtils.getDailyDualRecord();
        if (TextUtils.isEmpty(saved)) {
            return 0;
        }
        DailyDualCounter counter = new DailyDualCounter();
        try {
            counter.parseJson(new JSONObject(saved));
            return counter.secondCount;
        } catch (Exception e) {
            com.kwad.sdk.core.errors.ErrorLog.printStackTraceOnly(e);
            return 0;
        }
    }
}
