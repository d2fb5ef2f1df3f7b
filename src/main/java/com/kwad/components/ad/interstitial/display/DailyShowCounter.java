/*
 * Counts shows per day in one JSON record, read and saved through PreferenceUtils. recordShow
 * raises today's count or restarts it at 1 on a new day. getShowCount reads a record from another
 * day as 0. Two nested listeners pass page errors and orientation changes, with the counter and
 * page given at construction, to the static refresh and finish helpers.
 */
package com.kwad.components.ad.interstitial.display;

import android.content.Context;
import android.text.TextUtils;
import android.view.OrientationEventListener;

import com.ksad.json.annotation.KsJson;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

@KsJson
public class DailyShowCounter extends com.kwad.sdk.core.response.json.BaseJsonModel {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public long lastTime = -1;
    public int showCount = 0;

    /**
     * Uses the same date-string comparison as DailyDualCounter: non-positive times or a formatting
     * failure count as different days.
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

    public static void recordShow(Context context) {
        String saved = com.kwad.sdk.utils.PreferenceUtils.getDailyShowRecord();
        DailyShowCounter counter = new DailyShowCounter();
        // When nothing is stored yet, today's first show gets a count of 1.
        if (TextUtils.isEmpty(saved)) {
            counter.showCount = 1;
            counter.lastTime = System.currentTimeMillis();
            com.kwad.sdk.utils.PreferenceUtils.saveDailyShowRecord(context, counter.toJson().toString());
            return;
        }

        try {
            counter.parseJson(new JSONObject(saved));
            // A new day restarts the count at 1 and moves lastTime to now. If parsing or saving
            // fails, the error is logged and this show is not counted.
            if (isSameDay(counter.lastTime, System.currentTimeMillis())) {
                counter.showCount = counter.showCount + 1;
            } else {
                counter.showCount = 1;
                counter.lastTime = System.currentTimeMillis();
            }
            com.kwad.sdk.utils.PreferenceUtils.saveDailyShowRecord(context, counter.toJson().toString());
        } catch (Exception e) {
            com.kwad.sdk.core.errors.ErrorLog.printStackTraceOnly(e);
        }
    }

    public static int getShowCount() {
        String saved = com.kwad.sdk.utils.PreferenceUtils.getDailyShowRecord();
        if (TextUtils.isEmpty(saved)) {
            return 0;
        }
        DailyShowCounter counter = new DailyShowCounter();
        try {
            counter.parseJson(new JSONObject(saved));
            // A stale record reads as 0 here. For example, 5 shows yesterday read as 0 today
            // before any recordShow.
            if (!isSameDay(counter.lastTime, System.currentTimeMillis())) {
                return 0;
            }
            return counter.showCount;
        } catch (Exception e) {
            com.kwad.sdk.core.errors.ErrorLog.printStackTraceOnly(e);
            return 0;
        }
    }

    static class PageErrorListener implements InterstitialPage.ErrorListener {
        final DailyShowCounter counter;
        final InterstitialPage page;

        PageErrorListener(DailyShowCounter counter, InterstitialPage page) {
            this.counter = counter;
            this.page = page;
        }

        @Override
        public void onError() {
            // refresh runs before finish, and both get the same counter and page.
            DailyShowCounter.refresh(counter, page);
            DailyShowCounter.finish(counter, page);
        }
    }

    static class PageOrientationListener extends OrientationEventListener {
        final DailyShowCounter counter;
        final InterstitialPage page;

        PageOrientationListener(DailyShowCounter counter, Context context, InterstitialPage page) {
            super(context);
            this.counter = counter;
            this.page = page;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Android delivers these callbacks only after enable() is called on the listener. Each
            // callback triggers a refresh, whatever the angle.
            DailyShowCounter.refresh(counter, page);
        }
    }
}
