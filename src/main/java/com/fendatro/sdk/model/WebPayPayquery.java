package com.fendatro.sdk.model;

/**
 * Built from the Payquery response: success is "1" when the order is paid, "0" when not.
 */
public class WebPayPayquery extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private String success;

        public String getSuccess() {
            return success;
        }
    }
}
