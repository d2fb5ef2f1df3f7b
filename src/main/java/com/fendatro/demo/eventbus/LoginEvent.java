package com.fendatro.demo.eventbus;

/**
 * Posted to the login dialog: code 1 = logged in (close), 2 = show the phone page.
 */
public class LoginEvent {

    private int code;

    public LoginEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
