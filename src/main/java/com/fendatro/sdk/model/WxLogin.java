/*
 * Models the WxLogin answer: getInfo returns a bean with uname and p, each read through a getter,
 * or null when info is absent.
 */
package com.fendatro.sdk.model;

public class WxLogin extends BaseData {

    private InfoDTO info;

    public InfoDTO getInfo() {
        return info;
    }

    public static class InfoDTO {
        private String uname;
        private String p;

        public String getUname() {
            return uname;
        }

        public String getP() {
            return p;
        }
    }
}
