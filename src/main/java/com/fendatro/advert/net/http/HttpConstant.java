package com.fendatro.advert.net.http;

/**
 * Key of the special_info encryption (AES-128: 16 bytes in UTF-8).
 */
public class HttpConstant {
    public static String key = "fendatroAdvert16";
}
