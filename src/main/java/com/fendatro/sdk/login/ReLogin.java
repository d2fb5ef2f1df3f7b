/*
 * A CallbackAction that inspects each raw response body. When ret equals 1003, it posts to the
 * main thread, shows a toast, turns off the auto-login preference and starts LoginControl's login
 * dispatch for the current channel.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fendatro.SDK;
import com.fendatro.sdk.net.http.CallbackAction;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.SPUtils;

import org.json.JSONObject;

/**
 * Watches every response: when the server says the session expired (ret SESSION_EXPIRED), the auto-login flag is
 * cleared and the login is offered again.
 */
public class ReLogin implements CallbackAction {
    public static final int SESSION_EXPIRED = 1003;

    @Override
    public void onResponse(String json, String url) {
        try {
            // A body that is not a JSON object is ignored, and so is one without ret, since optInt
            // then gives 0.
            if (new JSONObject(json).optInt("ret") != SESSION_EXPIRED) return;
        } catch (Exception e) {
            return;
        }
        final Activity activity = SDK.getInstance().getActivity();
        // Without a current activity there is nothing to show the toast or login on, so the expiry
        // is dropped.
        if (activity == null) return;
        // Responses may arrive off the main thread, so the UI work is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.toastShow(activity, "登录已失效，请重新登录");
                // The flag is already false by the time diapatch starts.
                SPUtils.put(activity, "isautologin", false);
                LoginControl.getInstance().diapatch(activity, BaseInfo.gChannelId);
            }
        });
    }
}
