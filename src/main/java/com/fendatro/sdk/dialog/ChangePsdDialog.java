/*
 * Changes the logged-in user's password. It checks that the old and new passwords are filled and
 * that the new one was typed the same twice, then posts changePwd with the username, the old
 * password and the new one. On success, if the login cache holds an entry for this username, that
 * entry is saved again with the new password and its stored login way and icon. The dialog then
 * closes.
 */
package com.fendatro.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fendatro.SDK;
import com.fendatro.sdk.login.LoginBox;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * Changes the logged-in account's password (old one, new one twice); a saved copy of the account gets the new one.
 */
public class ChangePsdDialog extends BaseDialogFullScreenFragment implements View.OnClickListener {

    private EditText fendatro_et_old_psd;
    private EditText fendatro_et_new_psd;
    private EditText fendatro_et_new_psd_again;
    private View fendatro_btn_change_psd;
    private View fendatro_iv_back_dia;

    @Override
    public void initView(View view) {
        fendatro_et_old_psd = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_old_psd"));
        fendatro_et_new_psd = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_new_psd"));
        fendatro_et_new_psd_again = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_new_psd_again"));
        fendatro_btn_change_psd = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_change_psd"));
        fendatro_btn_change_psd.setOnClickListener(this);
        fendatro_iv_back_dia = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_back_dia"));
        fendatro_iv_back_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_iv_back_dia) {
            dismiss();
            return;
        }
        // These are final because the success callback reads newPsd after the request returns.
        // Inputs are trimmed, so leading or trailing spaces never reach the server.
        final String oldPsd = fendatro_et_old_psd.getText().toString().trim();
        final String newPsd = fendatro_et_new_psd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPsd) || TextUtils.isEmpty(newPsd)) {
            ToastUtils.toastShow(mContext, "请输入密码");
            return;
        }
        // The repeat is compared after trimming, so "abc " and "abc" count as the same.
        if (!newPsd.equals(fendatro_et_new_psd_again.getText().toString().trim())) {
            ToastUtils.toastShow(mContext, "两次输入的新密码不一致");
            return;
        }
        // The username is captured before the request, so the cache lookup uses the same name that
        // was sent.
        final String uname = SDK.getInstance().getUser().getUsername();
        HttpUtils.getInstance().postBASE_URL().addDo("changePwd")
                .isShowprogressDia(mContext, true, "正在修改密码")
                .addParams("uname", uname)
                .addParams("pwd", oldPsd)
                .addParams("newpwd", newPsd)
                .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData t) {
                LoginInfo saved = LoginInfoUtils.getLoginInfoMatchedInCatch(uname);
                // With no cached entry nothing is saved, so an account that was never remembered
                // stays out of the cache.
                if (saved != null) {
                    LoginInfoUtils.saveLoginInfoToCache(mContext, new LoginBox(uname, newPsd, saved.getLoginWay(), saved.getIconId()), true);
                }
                ToastUtils.toastShow(mContext, "密码修改成功");
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_change_psd";
    }
}
