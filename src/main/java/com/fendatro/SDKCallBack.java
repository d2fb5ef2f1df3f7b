package com.fendatro;

import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;

/**
 * What the game implements to hear the SDK's results (codes: init 1 ok / 2 fail; logout 8 / 37; pay 10 ok,
 * 11 fail, 33 cancel).
 */
public interface SDKCallBack {

    void onInitResult(int code);

    void onLoginResult(SDKUser user);

    void onLogoutResult(int code);

    void onPayResult(int code);

    void onExitResult(boolean exit);

    void onExtension(ExtensionBean extensionBean);

    void onAuthentication(SDKUser user);
}
