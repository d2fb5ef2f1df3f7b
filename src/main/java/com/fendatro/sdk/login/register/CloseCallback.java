package com.fendatro.sdk.login.register;

/**
 * Called when the quick-register result dialog closes (button, close or end of its countdown).
 */
public interface CloseCallback {
    void onClosed();
}
