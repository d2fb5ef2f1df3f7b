/*
 * Tells the user to log in again after an account upgrade. It uses the switch-account layout,
 * hides that layout's cancel button and relabels its confirm button. The text must be set through
 * setBackLoginNotifyText before the view is built.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.sdk.API;
import com.fendatro.sdk.utils.RUtils;

/**
 * After an account upgrade: tells the user to log in again with the new account, and logs the old session out.
 */
public class LogoutAfterUpdataAccountDialog extends BaseDialogFragment {

    private String backLoginNotifyText;

    public void setBackLoginNotifyText(String backLoginNotifyText) {
        this.backLoginNotifyText = backLoginNotifyText;
    }

    @Override
    public void initView(View view) {
        // The dialog is not cancelable and has no cancel button, so the only way out is confirm,
        // which logs out and then dismisses.
        setCancelable(false);
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_hint"))).setText(backLoginNotifyText);
        view.findViewById(RUtils.addRInfo("id", "fendatro_btn_cancel")).setVisibility(View.GONE);
        Button fendatro_btn_confirm = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_confirm"));
        fendatro_btn_confirm.setText(RUtils.addRInfo("string", "fendatro_uc_relogin"));
        fendatro_btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                API.getInstance().logout(mContext);
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_switch_account";
    }
}
