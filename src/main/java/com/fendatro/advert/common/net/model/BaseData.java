package com.fendatro.advert.common.net.model;

/**
 * The envelope every response carries: ret (1 = success) and msg.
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
