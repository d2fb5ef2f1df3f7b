package com.fendatro.sdk.sql.dao;

/**
 * A pay order kept in the local database until it is settled: the order id and the PayParams JSON with the
 * paymentChannel picked in the pay dialog.
 */
public class Order {

    private String orderId;
    private String payParams;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayParams() {
        return payParams;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }
}
