/*
 * Shows the pay dialog with only the Alipay row. initView lets the parent build the full view,
 * then hides the weixin and haubei rows and shows the zhifubao row. payDiaShow builds its
 * arguments with the inherited arguments helper and adds the dialog with commitAllowingStateLoss,
 * so showing it never fails on saved state.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.view.View;

import com.fendatro.PayParams;
import com.fendatro.sdk.model.PayOrderResult;
import com.fendatro.sdk.utils.RUtils;

/**
 * The Alipay pay dialog (meta-data FENDATRO_ZFB_PAYDIALOG): the pay dialog with the Alipay row only, whatever
 * channels the order offers.
 */
public class PayDialogZFB extends PayDialog {

    @Override
    public void initView(View view) {
        super.initView(view);
        // With no pay params, the parent's view is left as it is and no row is changed.
        if (getArguments() == null || getArguments().getSerializable(PAYPARAMS) == null) {
            return;
        }
        view.findViewById(RUtils.addRInfo("id", "fendatro_ll_pay_weixin")).setVisibility(View.GONE);
        view.findViewById(RUtils.addRInfo("id", "fendatro_ll_pay_haubei")).setVisibility(View.GONE);
        view.findViewById(RUtils.addRInfo("id", "fendatro_ll_pay_zhifubao")).setVisibility(View.VISIBLE);
    }

    /**
     * 显示支付宝支付弹框
     */
    public static final PayDialogZFB payDiaShow(Activity activity, String platform, final PayParams payParams, PayOrderResult.DiscountBean discountBean) {
        PayDialogZFB payDialog = new PayDialogZFB();
        payDialog.setArguments(arguments(platform, payParams, discountBean));
        activity.getFragmentManager().beginTransaction().add(payDialog, "payDialog").commitAllowingStateLoss();
        return payDialog;
    }
}
