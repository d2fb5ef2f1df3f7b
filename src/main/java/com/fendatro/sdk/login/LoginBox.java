/*
 * An immutable record of one cached account. The Activity constructor derives the icon from the
 * login way by resolving a drawable name through RUtils, while the four-argument constructor takes
 * an icon id directly.
 */
package com.fendatro.sdk.login;

import android.app.Activity;

import com.fendatro.sdk.utils.RUtils;

/**
 * One account to cache: name, password, the way it logged in, and the icon of that way (0 = none, plain account).
 */
public class LoginBox {
    private final String account;
    private final String password;
    private final String loginWay;
    /**
     * A value of 0 means no icon.
     */
    private final int iconId;

    public LoginBox(String account, String password, String loginWay, int iconId) {
        this.account = account;
        this.password = password;
        this.loginWay = loginWay;
        this.iconId = iconId;
    }

    public LoginBox(Activity activity, String account, String password, String loginWay) {
        this(account, password, loginWay, iconOf(activity, loginWay));
    }

    /**
     * Three way strings map to their drawables; any other string returns 0, and so does null,
     * because equals is called on the constant.
     */
    private static int iconOf(Activity activity, String loginWay) {
        if ("LOGIN_BY_PHONE_CODE".equals(loginWay)) {
            return RUtils.addRInfo(activity, "drawable", "fendatro_login_way_phone");
        } else if ("LOGIN_BY_WECHAT".equals(loginWay)) {
            return RUtils.addRInfo(activity, "drawable", "fendatro_login_way_wechat");
        } else if ("LOGIN_BY_ONEKEY".equals(loginWay)) {
            return RUtils.addRInfo(activity, "drawable", "fendatro_login_way_onekey");
        }
        return 0;
    }

    public String getAccount() {
        return account;
    }

    public String getPassWord() {
        return password;
    }

    public String getLoginWay() {
        return loginWay;
    }

    public int getIconId() {
        return iconId;
    }
}
