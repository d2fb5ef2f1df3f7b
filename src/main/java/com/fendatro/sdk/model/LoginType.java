package com.fendatro.sdk.model;

public class LoginType extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /** "1" = the SDK's own login, anything else = the channel's login. */
        private String platform;

        public String getPlatform() {
            return platform;
        }
    }
}
