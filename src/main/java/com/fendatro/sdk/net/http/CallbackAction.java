package com.fendatro.sdk.net.http;

/**
 * A check run on every response of the game SDK's servers before its callback sees it (registered in
 * SDK.getCallbackActions()), e.g. logging in again when the session expired.
 */
public interface CallbackAction {

    void onResponse(String json, String url);
}
