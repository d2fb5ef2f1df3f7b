package com.fendatro.media.constant;

/**
 * sdk信息
 */
public class SdkInfo {

    /**
     * mFendatroSdkVersion and mOaid start as null, so their getters return null until they are
     * assigned.
     */
    private static String mFendatroSdkVersion;
    private static String mWzAdwardVersion = "1.0.0";
    private static String mOaid;

    public static String getmFendatroSdkVersion() {
        return mFendatroSdkVersion;
    }

    public static String getmWzAdwardVersion() {
        return mWzAdwardVersion;
    }

    public static String getmOaid() {
        return mOaid;
    }
}
