/*
 * Handles the server's pay type answer for an order and decides how payment starts. For an
 * official build, or when the server returns platform "1", it shows a payment dialog: PayDialogZFB
 * if the boolean meta-data FENDATRO_ZFB_PAYDIALOG is true, otherwise PayDialog. In every other
 * case it passes PayParams straight to PayPlugin. Error data is sent to the log report.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;

import com.fendatro.PayParams;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.plugin.PayPlugin;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.PayOrderResult;
import com.fendatro.sdk.model.PayTypeResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.CommonUtils;

import java.lang.reflect.Type;

/**
 * Holds the activity and order objects that the response needs, because the callback runs after
 * the request returns.
 */
final class PayTypeCallback extends CallBackAdapter<PayTypeResult> {

    final Activity activity;
    final PayParams payParams;
    final PayOrderResult payOrderResult;

    PayTypeCallback(Type type, Activity activity, PayParams payParams, PayOrderResult payOrderResult) {
        super(type);
        this.activity = activity;
        this.payParams = payParams;
        this.payOrderResult = payOrderResult;
    }

    @Override
    public void onErrorData(int ret, String msg, String url, String mParameters) {
        LogReportUtils.getDefault().doPayErrorReport(msg, url, mParameters);
    }

    @Override
    protected void onNext(PayTypeResult t) {
        // A response without info shows no dialog and starts no plugin payment.
        if (t.getInfo() != null) {
            Log.i("PayType result: " + t.getInfo().getPlatform());
            // The dialog is used for official builds or platform "1". Meta-data
            // FENDATRO_ZFB_PAYDIALOG picks PayDialogZFB. payOrderResult and its info must be non-null
            // here.
            if (ConnectSDK.getInstance().isOffical() || t.getInfo().getPlatform().equals("1")) {//官方或者返回的平台为 "1"
                if (CommonUtils.getBooleanFromMateData(activity, "FENDATRO_ZFB_PAYDIALOG")) { //支付宝支付弹窗
                    PayDialogZFB.payDiaShow(activity, t.getInfo().getPlatform(), payParams, payOrderResult.getInfo().getDiscount());
                } else {//默认支付弹窗
                    PayDialog.payDiaShow(activity, t.getInfo().getPlatform(), payParams, payOrderResult.getInfo().getDiscount());
                }
            } else {//直接拉起插件支付
                // Both branches start the plugin with the same PayParams, so official and
                // non-official builds behave alike here.
                if (!ConnectSDK.getInstance().isOffical()) {// 非官方
                   PayPlugin.getInstance().pay(payParams);
                } else {//官方
                   PayPlugin.getInstance().pay(payParams);
                }
            }
        }
    }
}
