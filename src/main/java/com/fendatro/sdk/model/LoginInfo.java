/*
 * Holds one saved account as plain mutable fields: the four-argument constructor fills name,
 * password, login way and icon id, and only name and password can be changed afterwards.
 */
package com.fendatro.sdk.model;

/**
 * One cached account (u = user name, p = password), or one entry of GetUuidAccount.lists.
 */
public class LoginInfo {

    private String u;
    private String p;
    private String loginWay;
    private int iconId;
    /**
     * No constructor or setter writes is_yyb, so getIs_yyb returns 0 unless the field is filled
     * some other way.
     */
    private int is_yyb;

    public LoginInfo() {
    }

    public LoginInfo(String u, String p, String loginWay, int iconId) {
        this.u = u;
        this.p = p;
        this.loginWay = loginWay;
        this.iconId = iconId;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getLoginWay() {
        return loginWay;
    }

    public int getIconId() {
        return iconId;
    }

    public int getIs_yyb() {
        return is_yyb;
    }
}
