/*
 * The get_reg_user response that FastLogin reads; info carries the generated uname and pwd, which
 * are then sent to reg.
 */
package com.fendatro.sdk.model;

public class FastRegResult extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String uname;
        private String pwd;

        public String getUname() {
            return uname;
        }

        public String getPwd() {
            return pwd;
        }
    }
}
