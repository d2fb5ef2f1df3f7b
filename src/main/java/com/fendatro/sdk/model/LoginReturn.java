/*
 * Models the login answer: getInfo returns the user's ids, session and token, flags as ints and
 * the nested anti-addiction bean. Setters exist only for uname, bindPhone, fcm and adult, so those
 * four can be changed after parsing; adult has no getter and is only written.
 */
package com.fendatro.sdk.model;

/**
 * The login answer. A response without info is treated as a failed login.
 */
public class LoginReturn extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String uid;
        private String uname;
        private String p;
        private String sessionid;
        private String token;
        /**
         * bindPhone, fcm and adult are ints, so an absent value reads as 0.
         */
        private int bindPhone;
        private int fcm;
        private int adult;
        private int cp_login_callback_type;
        /**
         * Left null when the answer has no such object, so getYs_wz_0001().getLogin() needs a null
         * check first.
         */
        private YsWz0001 ys_wz_0001;

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        /**
         * Changes the parsed name in place, so anyone holding the same bean sees the new name.
         */
        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getP() {
            return p;
        }

        public String getSessionid() {
            return sessionid;
        }

        public String getToken() {
            return token;
        }

        public int getBindPhone() {
            return bindPhone;
        }

        public void setBindPhone(int bindPhone) {
            this.bindPhone = bindPhone;
        }

        public int getFcm() {
            return fcm;
        }

        public void setFcm(int fcm) {
            this.fcm = fcm;
        }

        public void setAdult(int adult) {
            this.adult = adult;
        }

        public int getCp_login_callback_type() {
            return cp_login_callback_type;
        }

        public YsWz0001 getYs_wz_0001() {
            return ys_wz_0001;
        }
    }

    /** The anti-addiction state sent with the login (login = the state the reporter forwards). */
    public static class YsWz0001 {
        private int login;

        public int getLogin() {
            return login;
        }
    }
}
