package com.fendatro.reporter.async.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.util.Logger;
import com.fendatro.reporter.util.ReportUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 应用信息检测: posts the installed apps with the game map to the log address, at most once per
 * apps-info interval (kept across runs).
 */
public class AppsInfoTask implements Runnable {
    @Override
    public void run() {
        Context context = TaskMaker.getInstance().getApplication();
        if (context == null || Reporter.getGameParam() == null || Reporter.getGameParam().getGameParams() == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("fendatro_reporter", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (now - sp.getLong("apps_info_time", 0) < TaskMaker.getInstance().getReportAssemble().getAppsInfoInternalTime()) {
            return;
        }
        try {
            PackageManager pm = context.getPackageManager();
            JSONArray apps = new JSONArray();
            for (PackageInfo info : pm.getInstalledPackages(0)) {
                apps.put(new JSONObject()
                        .put("package", info.packageName)
                        .put("name", info.applicationInfo != null ? String.valueOf(pm.getApplicationLabel(info.applicationInfo)) : "")
                        .put("version", info.versionName));
            }
            HashMap<String, String> params = new HashMap<>(Reporter.getGameParam().getGameParams());
            params.put("apps_info", apps.toString());
            if (ReportUtil.post(TaskMaker.getInstance().getReportAssemble().getUrlConfig().getLogUrl(), params) != null) {
                sp.edit().putLong("apps_info_time", now).apply();
            }
        } catch (Exception e) {
            Logger.e("AppsInfoTask " + e);
        }
    }
}
