/*
 * login takes the last cached account and logs it in, or registers a new account when there is
 * none or its name or password is empty. A login posts do=login with a progress dialog, and on
 * success stores the result in BaseInfo.loginReturn before handing off to
 * LoginControl.startFloatAndSaveAccount. Registration chains two requests: get_reg_user returns a
 * generated name and password, reg registers that pair, and autoLoginByRegister then logs in with
 * it. Only success paths appear here; anything else is left to CallBackAdapter.
 */
package com.fendatro.sdk.login.fastlogin;

import android.app.Activity;
import android.text.TextUtils;

import com.fendatro.sdk.login.LoginControl;
import com.fendatro.sdk.model.FastRegResult;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.RegSucResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.SPUtils;

import java.util.List;

/**
 * Login without the login dialog (meta FENDATRO_USE_FAST_LOGIN): the last cached account logs in; without one, an
 * account is generated and registered, then logged in as after a quick register.
 */
public class FastLogin {

    public static void login(final Activity activity) {
        List<LoginInfo> list = LoginInfoUtils.getLoginInfoFormCache();
        // A null or empty cache yields null without calling getLastLoginInfo.
        final LoginInfo last = list == null || list.isEmpty() ? null : LoginInfoUtils.getLastLoginInfo(activity, list);
        // A cached entry without a name or password is treated like no account at all and triggers
        // registration.
        if (last == null || TextUtils.isEmpty(last.getU()) || TextUtils.isEmpty(last.getP())) {
            register(activity);
            return;
        }
        // The type value depends on the stored password length: 32 characters sends "2", any other
        // length such as 6 sends "1".
        HttpUtils.getInstance().postBASE_URL().addDo("login")
                .isShowprogressDia(activity, true, "正在登录...")
                .addParams("uname", last.getU())
                .addParams("pwd", last.getP())
                .addParams("type", last.getP().length() == 32 ? "2" : "1")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn results) {
                        // The result is set before LoginControl is called.
                        BaseInfo.loginReturn = results;
                        // The stored password is passed on unchanged, together with the login way
                        // LOGIN_BY_ACCOUNT.
                        LoginControl.getInstance().startFloatAndSaveAccount(activity, results, last.getP(), true,
                                BaseInfo.gChannelId, "LOGIN_BY_ACCOUNT");
                    }
                });
    }

    /**
     * The first request shows no progress dialog; only the reg request shows one.
     */
    private static void register(final Activity activity) {
        HttpUtils.getInstance().postBASE_URL().addDo("get_reg_user").build()
                .execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
                    @Override
                    protected void onNext(FastRegResult fastRegResult) {
                        // These are kept final so the nested reg callback can pass the same pair
                        // to autoLoginByRegister.
                        final String uname = fastRegResult.getInfo().getUname();
                        final String pwd = fastRegResult.getInfo().getPwd();
                        HttpUtils.getInstance().postBASE_URL().addDo("reg")
                                .addParams("uname", uname).addParams("pwd", pwd)
                                .isShowprogressDia(activity, true).build()
                                .execute(new CallBackAdapter<RegSucResult>(RegSucResult.class) {
                                    @Override
                                    protected void onNext(RegSucResult regResult) {
                                        // Auto-login and password saving are both turned on before
                                        // the register-login runs.
                                        SPUtils.put(activity, "isautologin", true);
                                        SPUtils.put(activity, "savepsd", true);
                                        LoginControl.getInstance().autoLoginByRegister(activity, uname, pwd, true,
                                                BaseInfo.gChannelId, regResult.getSessionid());
                                    }
                                });
                    }
                });
    }
}
