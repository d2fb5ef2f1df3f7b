package com.fendatro.sdk.net.utilss;

/**
 * The game SDK's name for the MD5 of the ad code ({@link com.fendatro.advert.common.util.MD5}).
 */
public class MD5 {

    /**
     * 32 lower-case hex digits of the MD5 of the UTF-8 text.
     */
    public static String getMD5String(String text) {
        return com.fendatro.advert.common.util.MD5.getMD5String(String.valueOf(text));
    }
}
