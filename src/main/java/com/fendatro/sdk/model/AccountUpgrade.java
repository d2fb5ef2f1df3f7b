/*
 * A parsed response whose info carries a single user name, uname.
 */
package com.fendatro.sdk.model;

public class AccountUpgrade extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String uname;

        public String getUname() {
            return uname;
        }
    }
}
