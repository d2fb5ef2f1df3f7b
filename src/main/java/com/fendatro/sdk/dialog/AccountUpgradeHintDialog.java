/*
 * Shows a hint screen whose upgrade button opens BindingPhoneDialog and closes this dialog, while
 * the back icon only closes it. For channel ids other than "1" and "68", the title and button get
 * a flat 0xff3389EC background instead of the layout's. The dialog cannot be dismissed by a back
 * press or an outside tap.
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

public class AccountUpgradeHintDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView fendatro_tv_top_title;

    private Button fendatro_btn_upgrade_account;

    private ImageView fendatro_btn_login_back;

    private TextView fendatro_tv_hint;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initView(View view) {
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        fendatro_btn_upgrade_account = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_upgrade_account"));
        fendatro_btn_upgrade_account.setOnClickListener(this);
        if (!(BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68"))) {
            fendatro_tv_top_title.setBackground(null);
            fendatro_tv_top_title.setBackgroundColor(0xff3389EC);
            fendatro_btn_upgrade_account.setBackgroundColor(0xff3389EC);
        }
        fendatro_btn_login_back = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_back"));
        fendatro_btn_login_back.setOnClickListener(this);
        fendatro_tv_hint = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_hint"));

        setCancelable(false);
        onInflateFinishReport(view, "220");
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_upgrade_account) {
            // The binding dialog is shown on this dialog's fragment manager before this one is
            // dismissed.
            BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog();
            bindingPhoneDialog.show(getFragmentManager(), "bindingPhoneDialog");
            dismiss();
        } else if (v == fendatro_btn_login_back) {
            dismiss();
        }
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_account_upgrade_hint";
    }
}
