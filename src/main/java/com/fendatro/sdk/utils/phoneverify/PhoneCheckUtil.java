package com.fendatro.sdk.utils.phoneverify;

import android.app.Activity;

/**
 * Carrier one-tap login: init keeps the callback that the one-tap page (OneKeyLoginDialog, looked up by name and
 * absent from this build) answers with the carrier's result.
 */
public class PhoneCheckUtil {
    private static PhoneCheckUtil instance;
    private VerifyAPICallback callback;

    public interface VerifyAPICallback {
        void onSuccess(PhoneVerifyResp resp);

        void onFail(PhoneVerifyResp resp);
    }

    public static synchronized PhoneCheckUtil getInstance() {
        if (instance == null) instance = new PhoneCheckUtil();
        return instance;
    }

    public void init(Activity activity, VerifyAPICallback callback) {
        this.callback = callback;
    }
}
