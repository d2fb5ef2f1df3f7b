/*
 * The parsed response of an upgrade check; info.state holds the only value, where 1 means the
 * upgrade is possible.
 */
package com.fendatro.sdk.model;

public class AccountUpResult extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /** 1 = the account can be upgraded. */
        private int state;

        public int getState() {
            return state;
        }
    }
}
