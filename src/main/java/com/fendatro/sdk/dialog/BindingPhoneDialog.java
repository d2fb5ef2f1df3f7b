/*
 * Binds a phone number to the logged-in account in two server steps. The get-code button posts
 * bindPhoneCode with the phone and, on success, starts the button's countdown. The bind button
 * then sends the username, phone and code to bindPhone. On success the cached login reply and the
 * SDK user are both marked as bound, and the dialog closes. The back view closes the dialog
 * without any request.
 */
package com.fendatro.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fendatro.SDK;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;

/**
 * Binds a phone to the logged-in account with an SMS code; once bound, the account screen offers the upgrade form.
 */
public class BindingPhoneDialog extends BaseDialogFullScreenFragment implements View.OnClickListener {

    /**
     * initView looks these views up by resource name, and onClick tells them apart by reference,
     * so each field must hold the exact view that got this listener.
     */
    private EditText fendatro_et_phone;
    private EditText fendatro_et_code;
    private CountDownTimerButton fendatro_btn_get_code;
    private View fendatro_btn_bind;
    private View fendatro_iv_back_dia;

    @Override
    public void initView(View view) {
        fendatro_et_phone = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_phone"));
        fendatro_et_code = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_code"));
        fendatro_btn_get_code = (CountDownTimerButton) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_get_code"));
        fendatro_btn_get_code.setOnClickListener(this);
        fendatro_btn_bind = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_bind"));
        fendatro_btn_bind.setOnClickListener(this);
        fendatro_iv_back_dia = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_back_dia"));
        fendatro_iv_back_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back is checked first, so closing needs no phone input.
        if (v == fendatro_iv_back_dia) {
            dismiss();
            return;
        }
        // Both request buttons need the phone, so it is read and checked once for either. A phone
        // made only of spaces trims to empty and stops here.
        String phone = fendatro_et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastShow(mContext, "请输入手机号");
            return;
        }
        if (v == fendatro_btn_get_code) {
            HttpUtils.getInstance().postBASE_URL().addDo("bindPhoneCode")
                    .isShowprogressDia(mContext, true, "正在获取验证码")
                    .addParams("phone", phone)
                    .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
                @Override
                protected void onNext(BaseData t) {
                    ToastUtils.toastShow(mContext, "验证码已成功发送");
                    // The countdown starts in the success callback, not when the button is
                    // pressed.
                    fendatro_btn_get_code.startTimer();
                }
            });
        } else if (v == fendatro_btn_bind) {
            String code = fendatro_et_code.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(mContext, "请输入手机验证码");
                return;
            }
            HttpUtils.getInstance().postBASE_URL().addDo("bindPhone")
                    .isShowprogressDia(mContext, true, "正在绑定")
                    .addParams("uname", SDK.getInstance().getUser().getUsername())
                    .addParams("phone", phone)
                    .addParams("code", code)
                    .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
                @Override
                protected void onNext(BaseData t) {
                    // Both copies of the bound flag are set to 1, so the login reply and the
                    // current user agree.
                    BaseInfo.loginReturn.getInfo().setBindPhone(1);
                    SDK.getInstance().getUser().setBindPhone(1);
                    ToastUtils.toastShow(mContext, "绑定成功");
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_binding_phone";
    }
}
