package com.fendatro.plugin;

import com.fendatro.PayParams;
import com.fendatro.SDK;

/**
 * The hook for a channel's own payment. This build carries no channel SDK, so a payment fails (code 11).
 */
public class PayPlugin {

    private static PayPlugin instance;

    public static synchronized PayPlugin getInstance() {
        if (instance == null) {
            instance = new PayPlugin();
        }
        return instance;
    }

    public void pay(PayParams params) {
        SDK.getInstance().onResult(11, "pay fail");
    }
}
