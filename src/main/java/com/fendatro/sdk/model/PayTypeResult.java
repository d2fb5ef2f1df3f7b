/*
 * Models the pay-type answer: getInfo returns a bean holding one platform string, or null when the
 * response had no info.
 */
package com.fendatro.sdk.model;

public class PayTypeResult extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String platform;

        public String getPlatform() {
            return platform;
        }
    }
}
