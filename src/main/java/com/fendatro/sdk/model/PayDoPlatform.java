package com.fendatro.sdk.model;

/**
 * Built from the wx_switch / ali_switch / hb_switch response: the pay op to use when the wallet app is installed
 * (pay_do) and the scan-code op when it is not (pay_do_code).
 */
public class PayDoPlatform extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private String pay_do;
        private String pay_do_code;

        public String getPay_do() {
            return pay_do;
        }

        public String getPay_do_code() {
            return pay_do_code;
        }
    }
}
