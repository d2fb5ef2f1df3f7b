package com.fendatro.demo.eventbus;

/**
 * The result of a payment: 10 paid, 11 failed, 33 cancelled.
 */
public class PayResultEvent {

    private int payCode;
    private String msg;

    public PayResultEvent(int payCode, String msg) {
        this.payCode = payCode;
        this.msg = msg;
    }

    public int getPayCode() {
        return payCode;
    }

    public String getMsg() {
        return msg;
    }
}
