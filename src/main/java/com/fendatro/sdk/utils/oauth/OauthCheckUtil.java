package com.fendatro.sdk.utils.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fendatro.OauthResp;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.tencent.signin.TencentSignIn;

/**
 * WeChat (257) / QQ (258) sign-in: the service's authorization code goes to the callback, which logs in through
 * extAuth. A successful sign-in turns on TENCENT_AUTO_LOGIN, so the next login signs in again without the picker.
 */
public class OauthCheckUtil {
    private static OauthCheckUtil instance;
    private OauthAPICallback callback;
    private boolean inited;

    public interface OauthAPICallback {
        void onLoginNotify(OauthResp oauthResp);

        void onLoginFail(OauthResp oauthResp);
    }

    public static synchronized OauthCheckUtil getInstance() {
        if (instance == null) instance = new OauthCheckUtil();
        return instance;
    }

    public void init(Activity activity, OauthAPICallback callback) {
        this.callback = callback;
        inited = !TextUtils.isEmpty(BaseInfo.gWXAppId) || !TextUtils.isEmpty(BaseInfo.gQQAppId);
    }

    public boolean isInited() {
        return inited;
    }

    public void login(final Activity activity) {
        if (!inited || callback == null) {
            ToastUtils.toastShow(activity, "微信/QQ登录未配置");
            return;
        }
        final boolean wx = !TextUtils.isEmpty(BaseInfo.gWXAppId);
        TencentSignIn.authorize(activity, wx ? BaseInfo.gWXAppId : BaseInfo.gQQAppId, new TencentSignIn.Listener() {
            @Override
            public void onCode(String code) {
                SPUtils.put(activity, "TENCENT_AUTO_LOGIN", true);
                callback.onLoginNotify(new OauthResp(code, wx ? 257 : 258));
            }
        });
    }

    /** Logout: the next login shows the picker again instead of signing in by itself. */
    public void clearAutoLogin(Context context) {
        SPUtils.put(context, "TENCENT_AUTO_LOGIN", false);
        SPUtils.put(context, "TABTAB_AUTO_LOGIN", false);
    }

    /** The stand-in answers at once and starts no activity, so no result of it comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
