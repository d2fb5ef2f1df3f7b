package com.fendatro.sdk.dialog.callback;

/**
 * Told by the account screens when the user has logged out, so the screen that opened them can close too.
 */
public interface LogOutListern {
    void logOut();
}
