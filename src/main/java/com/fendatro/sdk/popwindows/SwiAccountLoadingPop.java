/*
 * Shows a small window at the top of the activity saying the saved account is logging in, and
 * gives the user DELAY ms to switch instead. showPop shows the window and posts timeOut to a
 * main-looper handler. If the timer fires, the window closes and the callback's timeOutLogin runs.
 * A tap on the button first removes the pending timer, then closes the window and calls
 * swiAccount. The callback should be set before showPop; with none set, both paths only dismiss
 * the window.
 */
package com.fendatro.sdk.popwindows;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatro.sdk.dialog.callback.SwiAccountCallBack;
import com.fendatro.sdk.utils.RUtils;

/**
 * The auto-login pop: "account … is logging in" with a 切换账号 button. Unless the button is tapped within
 * DELAY ms, the login goes on (timeOutLogin); the button cancels it (swiAccount).
 */
public class SwiAccountLoadingPop extends PopupWindow {
    /**
     * 2000 ms, the time the user has to tap the switch button before the login goes on.
     */
    static final long DELAY = 2000L;
    private final Activity activity;
    /**
     * Bound to the main looper so timeOut runs on the UI thread, where the window is dismissed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SwiAccountCallBack callBack;
    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            dismiss();
            if (callBack != null) callBack.timeOutLogin();
        }
    };

    public SwiAccountLoadingPop(Activity activity) {
        // The layout and view ids are looked up by name through RUtils, which gives 0 when the
        // name is unknown or no context is available; the label is the stored fendatro_account
        // preference, empty when unset, followed by the logging-in text.
        super(View.inflate(activity, RUtils.addRInfo("layout", "fendatro_pop_swiaccount"), null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        ((TextView) getContentView().findViewById(RUtils.addRInfo("id", "fendatro_tv_swi_account")))
                .setText(RUtils.getStringKeyForValue(activity, "fendatro_account") + " 正在登录...");
        getContentView().findViewById(RUtils.addRInfo("id", "fendatro_btn_swi_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the timer first keeps timeOutLogin from running after the user has
                // chosen to switch.
                handler.removeCallbacks(timeOut);
                dismiss();
                if (callBack != null) callBack.swiAccount();
            }
        });
    }

    public void setswiAccountCallBack(SwiAccountCallBack callBack) {
        this.callBack = callBack;
    }

    public void showPop() {
        // Anchored to the decor view at top centre with no offset; the timer starts only after the
        // window has been shown.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        handler.postDelayed(timeOut, DELAY);
    }
}
