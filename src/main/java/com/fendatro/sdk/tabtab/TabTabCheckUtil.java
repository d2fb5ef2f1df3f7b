/*
 * Runs TapTap sign-in through the shared instance and forwards the result to the callback set by
 * init, so init must come first. login reads the client id from the manifest meta-data. With no id
 * or no callback, it shows a toast and reports failure to whatever callback there is. On success,
 * it stores TABTAB_AUTO_LOGIN as true in SPUtils' file before handing the kid and MAC key to the
 * callback.
 */
package com.fendatro.sdk.tabtab;

import android.app.Activity;
import android.text.TextUtils;

import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.tabtab.projo.TabTabResp;
import com.taptap.signin.TapSignIn;

/**
 * TapTap sign-in (client id in meta FENDATRO_TABTAB_CLIENT_ID): kid and MAC key go to the callback, which logs in
 * through extAuth. A successful sign-in turns on TABTAB_AUTO_LOGIN.
 */
public class TabTabCheckUtil {
    private static TabTabCheckUtil instance;
    /**
     * Replaced on each init; the activity passed to init is not kept.
     */
    private TabTabApiCallback callback;

    public interface TabTabApiCallback {
        void onLoginSuccess(TabTabResp resp);

        void onLoginFail();
    }

    public static synchronized TabTabCheckUtil getInstance() {
        if (instance == null) instance = new TabTabCheckUtil();
        return instance;
    }

    public void init(Activity activity, TabTabApiCallback callback) {
        this.callback = callback;
    }

    public void login(final Activity activity) {
        String clientId = CommonUtils.getStringFromMateData(activity, "FENDATRO_TABTAB_CLIENT_ID");
        // A missing callback also ends here, since the success listener below calls it without a
        // null check.
        if (TextUtils.isEmpty(clientId) || callback == null) {
            ToastUtils.toastShow(activity, "TapTap登录未配置");
            if (callback != null) callback.onLoginFail();
            return;
        }
        TapSignIn.login(activity, clientId, new TapSignIn.Listener() {
            @Override
            public void onSuccess(String kid, String macKey) {
                SPUtils.put(activity, "TABTAB_AUTO_LOGIN", true);
                callback.onLoginSuccess(new TabTabResp(kid, macKey));
            }
        });
    }
}
