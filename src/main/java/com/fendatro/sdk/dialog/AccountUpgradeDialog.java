/*
 * Runs the full-screen account upgrade form, where the user types a new account name, a password
 * and a phone verification code. The code button calls doGetCode to request a code. The submit
 * button checks the three fields and then calls setAccountUpgrade to post the upgrade. On success
 * the cached login entry is replaced under the name the server returns, shared flags in BaseInfo
 * and Constants are set, an AccountUpgradeEvent is posted on the default EventBus, and the dialog
 * closes. All click listeners are attached in initView.
 */
package com.fendatro.sdk.dialog;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.Constants;
import com.fendatro.SDK;
import com.fendatro.demo.eventbus.AccountUpgradeEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.login.LoginBox;
import com.fendatro.sdk.model.AccountUpgrade;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;

public class AccountUpgradeDialog extends BaseDialogFullScreenFragment implements View.OnClickListener {

    private TextView fendatro_tv_top_title;

    private EditText fendatro_account_input_account;

    private EditText fendatro_et_ungraccount_password;

    private EditText fendatro_verificationcode_input;

    private CountDownTimerButton fendatro_btn_getverificationcode;

    private Button fendatro_btn_upgrade_account;

    private CheckBox fendatro_cb_upgrade_hide_show;

    private ImageView fendatro_iv_back_dia;


    /**
     * Finds each view through RUtils.addRInfo with the resource type and name, and registers this
     * dialog as the click listener for the back icon, the code button and the submit button.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View view) {
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        fendatro_iv_back_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_back_dia"));
        fendatro_iv_back_dia.setOnClickListener(this);

        fendatro_account_input_account = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_account_input_account"));
        fendatro_et_ungraccount_password = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_ungraccount_password"));
        fendatro_verificationcode_input = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_verificationcode_input"));
        fendatro_btn_getverificationcode = (CountDownTimerButton) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_getverificationcode"));
        fendatro_btn_getverificationcode.setOnClickListener(this);
        fendatro_btn_upgrade_account = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_upgrade_account"));
        fendatro_btn_upgrade_account.setOnClickListener(this);

        fendatro_cb_upgrade_hide_show = (CheckBox) view.findViewById(RUtils.addRInfo("id", "fendatro_cb_upgrade_hide_show"));
        fendatro_cb_upgrade_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, the password shows as plain text; when unchecked, it is masked
                // again.
                if (isChecked) {
                    fendatro_et_ungraccount_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    fendatro_et_ungraccount_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the caret, so it is put back at the
                // end of the text.
                fendatro_et_ungraccount_password.setSelection(fendatro_et_ungraccount_password.length());
            }
        });
        // For any channel id other than "1" or "68", the title's background drawable is removed
        // and the title and submit button get a flat 0xff3389EC color. Those two channels keep the
        // layout's own styling.
        if (!(BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68"))) {
            fendatro_tv_top_title.setBackground(null);
            fendatro_tv_top_title.setBackgroundColor(0xff3389EC);
            fendatro_btn_upgrade_account.setBackgroundColor(0xff3389EC);
        }
        // Back presses and outside taps cannot dismiss the dialog, so the back icon or a
        // successful upgrade is the only way it closes.
        setCancelable(false);
        onInflateFinishReport(view, "230");
    }

    /**
     * Sends the accountUp request with type "2", the typed name, password and code, and the
     * current user's id, and shows a progress dialog while it runs. Returns without sending when
     * CommonUtils.isFastDoubleClick(300) flags the call as a repeat.
     */
    private void setAccountUpgrade(final String uname, final String pwd, String code) {
        if (CommonUtils.isFastDoubleClick(300)) {
            return;
        }
        LogReportUtils.getDefault().onReportInterval("250");
        HttpUtils.getInstance().postBASE_URL().isShowprogressDia(mContext, true, "正在升级账号")
                .addDo("accountUp")
                .addParams("type", "2")
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .addParams("phone_code", code)
                .addParams("uid", SDK.getInstance().getUser().getUserID()).build().execute(new CallBackAdapter<AccountUpgrade>(AccountUpgrade.class) {
            @Override
            protected void onNext(AccountUpgrade accountUpgrade) {
                // Login way and icon are read from the cache entry for the name currently in use
                // before that entry is deleted below. If no entry is cached, they stay "" and 0.
                LoginInfo loginInfoMatchedInCatch = LoginInfoUtils.getLoginInfoMatchedInCatch(BaseInfo.loginReturn.getInfo().getUname());
                String loginWay = "";
                int iconId = 0;
                if (loginInfoMatchedInCatch != null) {
                    loginWay = loginInfoMatchedInCatch.getLoginWay();
                    iconId = loginInfoMatchedInCatch.getIconId();
                }
                String newUsername = accountUpgrade.getInfo().getUname();
                // The old cache entry is removed and a new one is saved under the name the server
                // returned, with the password as typed.
                LoginInfoUtils.delAccountFormCatch(mContext, BaseInfo.loginReturn.getInfo().getUname());
                final LoginBox loginBox = new LoginBox(newUsername, pwd, loginWay, iconId);
                LoginInfoUtils.saveLoginInfoToCache(mContext, loginBox, true);
                // Shared flags that record a completed upgrade.
                BaseInfo.isHaveAccountUpgrade = 1;
                Constants.FENDATRO_ISUPDATA_ACCOUNT = true;
                // The in-memory login record and the posted event use the name as the user typed
                // it, while the cache above uses the server's name.
                BaseInfo.loginReturn.getInfo().setUname(uname);
                AccountUpgradeEvent accountUpgradeEvent = new AccountUpgradeEvent(uname);
                EventBus.getDefault().post(accountUpgradeEvent);
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Emptiness is checked on the raw text, but the values sent are trimmed. A field holding
        // only spaces therefore passes these checks and is sent as an empty string.
        if (v == fendatro_btn_upgrade_account) {
            if (TextUtils.isEmpty(fendatro_account_input_account.getText())) {
                ToastUtils.toastShow(mContext, "请输入账号");
                return;
            }
            if (TextUtils.isEmpty(fendatro_et_ungraccount_password.getText())) {
                ToastUtils.toastShow(mContext, "请输入密码");
                return;
            }
            if (TextUtils.isEmpty(fendatro_verificationcode_input.getText())) {
                ToastUtils.toastShow(mContext, "请输入手机验证码");
                return;
            }
            setAccountUpgrade(fendatro_account_input_account.getText().toString().trim(), fendatro_et_ungraccount_password.getText().toString().trim(), fendatro_verificationcode_input.getText().toString().trim());
        } else if (v == fendatro_btn_getverificationcode) {
            // A repeat tap flagged by isFastDoubleClick(300) is dropped before the report call and
            // the code request.
            if (CommonUtils.isFastDoubleClick(300)) {
                return;
            }
            //发送验证码
            LogReportUtils.getDefault().onReportInterval("240");
            doGetCode();
        } else if (fendatro_iv_back_dia == v) {
            dismiss();
        }
    }

    /**
     * Requests a code with the accountUpCode action and no other parameters. The button's
     * countdown starts only in onNext, after a successful reply.
     */
    private void doGetCode() {
        HttpUtils.getInstance().postBASE_URL().isShowprogressDia(mContext, true, "正在获取验证码").addDo("accountUpCode")
                .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData t) {
                ToastUtils.toastShow(mContext, "验证码已成功发送");
                fendatro_btn_getverificationcode.startTimer();
            }

        });
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_account_upgrade";
    }
}
