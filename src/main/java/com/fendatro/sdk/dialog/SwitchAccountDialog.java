/*
 * Confirm dialog for a switch of account. Confirm logs the user out through API, then notifies the
 * optional LogOutListern, and either button closes the dialog. onClick tells the buttons apart by
 * the views that initView stored, so initView must have run first.
 */
package com.fendatro.sdk.dialog;

import android.view.View;

import com.fendatro.sdk.API;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.utils.RUtils;

/**
 * The user centre's 切换: on yes the user is logged out (the game then logs in again) and the opener is told.
 */
public class SwitchAccountDialog extends BaseDialogFragment implements View.OnClickListener {

    private LogOutListern logOutListern;
    private View fendatro_btn_confirm;
    private View fendatro_btn_cancel;

    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    @Override
    public void initView(View view) {
        fendatro_btn_confirm = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_confirm"));
        fendatro_btn_confirm.setOnClickListener(this);
        fendatro_btn_cancel = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_cancel"));
        fendatro_btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared by identity with the stored confirm button; cancel, or any
        // other view, only falls through to the dismiss.
        if (v == fendatro_btn_confirm) {
            // Logout runs before the listener is called, so the listener already sees the
            // logged-out state.
            API.getInstance().logout(mContext);
            if (logOutListern != null) {
                logOutListern.logOut();
            }
        }
        // dismissAllowingStateLoss does not throw when the host's instance state has already been
        // saved.
        dismissAllowingStateLoss();
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_switch_account";
    }
}
