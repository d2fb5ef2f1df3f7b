/*
 * Asks whether to leave the game. Either button first dismisses the dialog and reports its own
 * action code. Cancel only reports; confirm also destroys the floating view and passes result code
 * 34 to SDK.onResult.
 */
package com.fendatro.sdk.dialog;

import android.view.View;

import com.fendatro.SDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.utils.RUtils;

/** 确认退出游戏？ 返回 keeps playing; 退出 tells the game to exit (onExitResult(true)). */
public class ExitDiglog extends BaseDialogFragment implements View.OnClickListener {

    private View fendatro_tv_exit_cancel;

    private View fendatro_tv_exit_confirm;

    @Override
    public void initView(View view) {
        fendatro_tv_exit_cancel = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_exit_cancel"));
        fendatro_tv_exit_confirm = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_exit_confirm"));
        fendatro_tv_exit_cancel.setOnClickListener(this);
        fendatro_tv_exit_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismissal comes first, so the dialog is already closed when the confirm path tears down
        // the float view and calls SDK.onResult.
        dismiss();
        if (view == fendatro_tv_exit_cancel) {
            LogReportUtils.getDefault().onReportInterval("650");
        } else if (view == fendatro_tv_exit_confirm) {
            LogReportUtils.getDefault().onReportInterval("660");
            FloatView.getInstance().onDestroyFloatView();
            SDK.getInstance().onResult(34, "exit success");
        }
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_exit";
    }
}
