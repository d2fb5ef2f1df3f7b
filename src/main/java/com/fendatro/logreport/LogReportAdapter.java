/*
 * Base class of reporters, with one empty hook for each SDK event: activity lifecycle, login,
 * registration, orders, payment, custom actions and extra data. A subclass overrides only the
 * hooks it reports, and every other hook does nothing. Callers may therefore invoke any hook on
 * any reporter. setDataCallback gives a reporter the observer that its tasks send results to.
 */
package com.fendatro.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.PayParams;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.model.LoginReturn;

import java.util.Map;

/**
 * Every report the SDK sends through LogReportUtils.getDefault(). A report that a reporter does
 * not override sends nothing.
 */
public abstract class LogReportAdapter {
    public void onCreateReport(Context context) {
    }

    public void initLogReport(Context context) {
    }

    /**
     * The observer is where a reporter hands back the data its tasks receive; the base class
     * ignores it.
     */
    public void setDataCallback(IReportObserver iReportObserver) {
    }

    public void onResumeReport(Activity context) {
    }

    public void onLoginReport(LoginReturn loginInfo, String... args) {
    }

    public void setDataObeject(Object obeject) {
    }

    public void onGetOrderReport(PayParams mPayParams) {
    }

    /**
     * is_success tells whether the payment through payChannel went through; the Emulate variant
     * below takes the same arguments.
     */
    public void onPayReport(PayParams payParams, String payChannel, boolean is_success) {
    }

    public void onPayReportEmulate(PayParams payParams, String payChannel, boolean is_success) {
    }

    public void doPayErrorReport(String msg, String url, String params) {
    }

    public void onLogoutReport() {
    }

    public void onEventReport(int event) {
    }

    public void onExitResult() {
    }

    /**
     * Takes the error code and message, plus free-form extra strings whose meaning is up to the
     * subclass.
     */
    public void onRegisterErrorReport(int erroCole, String erroMsg, String... params) {
    }

    public void onRegisterReport(Activity context, String... params) {
    }

    public void onLoginErrorReport(String msg, String url, String params) {
    }

    public void setData(Map<String, Object> mapData) {
    }

    public void retSetUrl() {
    }

    /**
     * Both action hooks take an action name and untyped extras; how they are sent is left to the
     * subclass.
     */
    public void onReportInterval(String actionName, Object... extro) {
    }

    public void onReportRightNow(String actionName, Object... extro) {
    }

    public void submitExtendData(Activity mActivity, UserExtraData data) {
    }

    public void onPauseReport(Activity activity) {
    }

    public void onNewIntentReport(Intent intent) {
    }

    public void onStopReport(Activity activity) {
    }

    public void onDestroyReport(Activity activity) {
    }

    public void onRestartReport(Activity activity) {
    }

    /**
     * These mirror the Activity callbacks of the same names, so a reporter can follow the host
     * activity.
     */
    public void onRequestPermissionResultReport(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChangedReport(Configuration newConfig) {
    }

    public void onSaveInstanceStateReport(Bundle outState) {
    }
}
