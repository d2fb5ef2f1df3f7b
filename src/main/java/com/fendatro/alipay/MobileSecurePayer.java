package com.fendatro.alipay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.fendatro.demo.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.sdk.log.Log;

/**
 * Hands an Alipay (or Huabei) order string from the server to the Alipay app. The app answers the activity's
 * onActivityResult; when it cannot be opened the pay dialog is told the payment failed, and it then asks the
 * server for the order's state.
 */
public class MobileSecurePayer {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    public static final int REQUEST_CODE = 0x2001;

    public void pay(String orderInfo, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("alipays://platformapi/startapp?orderInfo=" + Uri.encode(orderInfo)));
        intent.setPackage(ALIPAY_PACKAGE);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.e("alipay not found : " + e.getMessage());
            EventBus.getDefault().post(new PayResultEvent(11, "支付失败"));
        }
    }
}
