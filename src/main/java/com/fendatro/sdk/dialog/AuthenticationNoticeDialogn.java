package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.utils.RUtils;

/**
 * The anti-addiction notice: an error answer that carries info (a refused login, order or real-name check) shows
 * the server's message here. An error without info is only toasted by the request layer.
 */
public class AuthenticationNoticeDialogn extends BaseDialogFragment {

    public static void openFCM(Activity activity, BaseData bean, Object info) {
        if (activity == null || activity.isFinishing() || bean == null || info == null) return;
        AuthenticationNoticeDialogn dialog = new AuthenticationNoticeDialogn();
        Bundle bundle = new Bundle();
        bundle.putString("msg", bean.getMsg());
        dialog.setArguments(bundle);
        activity.getFragmentManager().beginTransaction().add(dialog, "authenticationNoticeDialogn").commitAllowingStateLoss();
    }

    @Override
    protected double getHeightRate() {
        return 0.6;
    }

    @Override
    public void initView(View view) {
        setCancelable(false);
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_fcm_notice"))).setText(getArguments().getString("msg"));
        view.findViewById(RUtils.addRInfo("id", "fendatro_btn_fcm_know")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_authentication_notice";
    }
}
