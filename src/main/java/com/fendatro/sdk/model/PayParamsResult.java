package com.fendatro.sdk.model;

/**
 * Built from the pay request (op = the pay op): the web URL, wallet order string or QR payload (mll), whether the
 * web pay URL is opened directly (now), the wft token and order, and the mini-program ids.
 */
public class PayParamsResult extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private String mll;
        private String now;
        private String sU;
        private String token_id;
        private String oi;
        private String appletAppId;
        private String appletId;
        private String appletTokenId;

        public String getMll() {
            return mll;
        }

        public String getNow() {
            return now;
        }

        public String getsU() {
            return sU;
        }

        public String getToken_id() {
            return token_id;
        }

        public String getOi() {
            return oi;
        }

        public String getAppletAppId() {
            return appletAppId;
        }

        public String getAppletId() {
            return appletId;
        }

        public String getAppletTokenId() {
            return appletTokenId;
        }
    }
}
