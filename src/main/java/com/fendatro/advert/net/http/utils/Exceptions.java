/*
 * Offers one static helper that always throws IllegalArgumentException carrying the given message.
 */
package com.fendatro.advert.net.http.utils;

public class Exceptions {

    /**
     * 参数错误
     *
     * @param msg
     */
    public static void illegalArgument(String msg) {
        throw new IllegalArgumentException(msg);
    }

}
