package com.fendatro.sdk.dialog.callback;

/**
 * Result of the auto-login pop: it timed out into the login, or the user chose to switch account.
 */
public interface SwiAccountCallBack {
    void timeOutLogin();

    void swiAccount();
}
