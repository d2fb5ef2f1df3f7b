package com.fendatro;

import com.fendatro.sdk.model.SDKUser;

/**
 * How SDK hands its results to ConnectSDK.
 */
public interface SDKListener {

    void onResult(int code, String message);

    void onAuthResult(SDKUser user, boolean isCallBack);
}
