/*
 * Exchanges the token from a carrier one-tap answer for a login. It posts do=onekey_login behind a
 * progress dialog, stores the returned LoginReturn globally, and hands it to LoginControl with the
 * type LOGIN_BY_ONEKEY.
 */
package com.fendatro.sdk.utils.phoneverify;

import android.app.Activity;

import com.fendatro.sdk.login.LoginControl;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * Turns the carrier's one-tap token into a login (onekey_login) that ends like every other login.
 */
public class VerifyModel {

    public static void verify(final Activity activity, PhoneVerifyResp resp) {
        HttpUtils.getInstance().postBASE_URL().addDo("onekey_login")
                .addParams("token", resp.getJsonObject().optString("token"))
                .isShowprogressDia(activity, true, "正在登录...").build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn results) {
                        // Set before startFloatAndSaveAccount, so the global login state already
                        // holds the new result when that call runs.
                        BaseInfo.loginReturn = results;
                        LoginControl.getInstance().startFloatAndSaveAccount(activity, results,
                                results.getInfo().getP(), true, BaseInfo.gChannelId, "LOGIN_BY_ONEKEY");
                    }
                });
    }
}
