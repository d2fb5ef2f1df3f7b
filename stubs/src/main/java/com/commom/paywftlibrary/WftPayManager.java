/*
 * Stand-in for the wft mini-program pay library, which no registry serves. No WeChat mini-program is reachable:
 * the order goes to the wft pay screen stand-in, which answers unpaid to the activity's onActivityResult.
 */
package com.commom.paywftlibrary;

import android.app.Activity;

import com.commom.paywftlibrary.bean.RequestParm;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;

public class WftPayManager {

    private final Activity activity;

    public WftPayManager(Activity activity) {
        this.activity = activity;
    }

    public void payXcx(RequestParm requestParm) {
        RequestMsg msg = new RequestMsg();
        msg.setTokenId(requestParm.getTokenId());
        PayPlugin.unifiedH5Pay(activity, msg);
    }
}
