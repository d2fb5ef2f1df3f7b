/*
 * Stand-in for the SwiftPass (wft) pay SDK's pay screen, which no registry serves. There is no payment service
 * behind it: it opens for result and answers at once with an unpaid result ("resultCode" = "NOTPAY", or "fail"
 * when the order has no token), in the extras the host reads in its onActivityResult.
 */
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.swiftfintech.pay.bean.RequestMsg;

public class PayPlugin extends Activity {

    public static final int REQUEST_CODE = 0x1001;
    static final String EXTRA_MSG = "request_msg";

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        Intent intent = new Intent(activity, PayPlugin.class);
        intent.putExtra(EXTRA_MSG, msg);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestMsg msg = (RequestMsg) getIntent().getSerializableExtra(EXTRA_MSG);
        Intent data = new Intent();
        data.putExtra("resultCode", msg == null || TextUtils.isEmpty(msg.getTokenId()) ? "fail" : "NOTPAY");
        setResult(RESULT_OK, data);
        finish();
    }
}
