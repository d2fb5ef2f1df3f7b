package com.fendatro.sdk.utils.phoneverify;

import org.json.JSONObject;

/**
 * A carrier one-tap answer: its JSON (token on success, resultDesc on failure) and whether to show resultDesc.
 */
public class PhoneVerifyResp {
    private final JSONObject jsonObject;
    private final boolean showToast;

    public PhoneVerifyResp(JSONObject jsonObject, boolean showToast) {
        this.jsonObject = jsonObject;
        this.showToast = showToast;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public boolean isShowToast() {
        return showToast;
    }
}
