/*
 * Resets a forgotten password in two requests. The code button sends the entered account name to
 * get_forget_psd_code and, on success, starts its countdown and toasts the server's message. The
 * submit button sends the account, code and new password to forget_psd. On success the cached
 * entry for that account, if there is one, is deleted and saved again with the new password,
 * keeping its login way and icon. The optional callback then runs and the dialog closes. All views
 * are local to initView and captured by the listeners, so the class keeps no view fields.
 */
package com.fendatro.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fendatro.sdk.login.LoginBox;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;

/**
 * Forgot password: a code is sent to the account's bound phone (get_forget_psd_code), then the code and the new
 * password reset it (forget_psd). A cached copy of the account takes the new password.
 */
public class ForgetPsdDialog extends BaseDialogFragment {
    /**
     * The caller sets this; when it is null, only the success notice is skipped.
     */
    private Callback callback;

    public interface Callback {
        void changePsdSucceed();
    }

    public void setPassWordCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void initView(View view) {
        final EditText account = view.findViewById(RUtils.addRInfo("id", "fendatro_et_forget_account"));
        final EditText code = view.findViewById(RUtils.addRInfo("id", "fendatro_et_forget_code"));
        final EditText password = view.findViewById(RUtils.addRInfo("id", "fendatro_et_forget_password"));
        final CountDownTimerButton getCode = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_forget_getcode"));
        view.findViewById(RUtils.addRInfo("id", "fendatro_iv_forget_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account is needed to ask for a code; the code and password are checked
                // at submit.
                if (TextUtils.isEmpty(account.getText())) {
                    ToastUtils.toastShow(mContext, "请输入账号");
                    return;
                }
                HttpUtils.getInstance().postBASE_URL().addDo("get_forget_psd_code")
                        .addParams("uname", account.getText().toString().trim())
                        .isShowprogressDia(mContext, true, "验证码发送中").build()
                        .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                            @Override
                            protected void onNext(GetVerificationCodeResult result) {
                                getCode.startTimer();
                                ToastUtils.toastShow(mContext, result.getMsg());
                            }
                        });
            }
        });
        view.findViewById(RUtils.addRInfo("id", "fendatro_btn_forget_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and password are trimmed before the empty check and kept as finals for the
                // success callback, which writes them to the cache.
                final String uname = account.getText().toString().trim();
                final String pwd = password.getText().toString().trim();
                if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(code.getText()) || TextUtils.isEmpty(pwd)) {
                    ToastUtils.toastShow(mContext, "请填写账号、验证码和新密码");
                    return;
                }
                HttpUtils.getInstance().postBASE_URL().addDo("forget_psd")
                        .addParams("uname", uname)
                        .addParams("code", code.getText().toString().trim())
                        .addParams("pwd", pwd)
                        .isShowprogressDia(mContext, true).build()
                        .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                            @Override
                            protected void onNext(GetVerificationCodeResult result) {
                                ToastUtils.toastShow(mContext, "密码修改成功");
                                LoginInfo cached = LoginInfoUtils.getLoginInfoMatchedInCatch(uname);
                                if (cached != null) {
                                    // The entry is removed and then saved anew with the new
                                    // password, keeping the cached login way and icon.
                                    LoginInfoUtils.delAccountFormCatch(mContext, uname);
                                    LoginInfoUtils.saveLoginInfoToCache(mContext, new LoginBox(uname, pwd, cached.getLoginWay(), cached.getIconId()), true);
                                }
                                // The callback runs before dismissal, while the dialog is still
                                // attached.
                                if (callback != null) callback.changePsdSucceed();
                                dismissAllowingStateLoss();
                            }
                        });
            }
        });
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_forget_psd";
    }
}
