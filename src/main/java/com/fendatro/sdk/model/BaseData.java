package com.fendatro.sdk.model;

/**
 * The envelope every response of the game SDK's servers carries: ret (1 = success) and msg.
 */
public class BaseData {

    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
