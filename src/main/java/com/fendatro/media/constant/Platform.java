/*
 * Four fixed platform identifier strings, each a public static final constant.
 */
package com.fendatro.media.constant;

/**
 * 平台
 */
public class Platform {

    public static final String fendatroAdOwn = "fendatro_ad_own";
    public static final String tobid = "to_bid";
    public static final String chuanshanjia = "chuanshanjia";
    public static final String topOn = "top_on";
}
