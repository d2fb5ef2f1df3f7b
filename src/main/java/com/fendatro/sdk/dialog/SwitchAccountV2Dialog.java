/*
 * Uses the same layout as SwitchAccountDialog but performs no logout itself. Confirm only calls
 * the optional ChangeAccountListener, which leaves the actual switch to whoever opened the dialog.
 */
package com.fendatro.sdk.dialog;

import android.view.View;

import com.fendatro.sdk.utils.RUtils;

/**
 * Asks whether to leave this account for another; on yes the opener is told through {@link ChangeAccountListener}.
 */
public class SwitchAccountV2Dialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Implemented by the opener; onChange is called only for the confirm button, never for cancel.
     */
    public interface ChangeAccountListener {
        void onChange();
    }

    private ChangeAccountListener changeAccountListener;
    private View fendatro_btn_confirm;
    private View fendatro_btn_cancel;

    public void setChangeAccountListener(ChangeAccountListener changeAccountListener) {
        this.changeAccountListener = changeAccountListener;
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
        // The dialog is dismissed for both buttons before any listener runs, so onChange is called
        // while this dialog is already closing.
        dismissAllowingStateLoss();
        if (v == fendatro_btn_confirm && changeAccountListener != null) {
            changeAccountListener.onChange();
        }
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_switch_account";
    }
}
