/*
 * Shared request settings: the charset name, a static request method that OkHttpManger overwrites
 * on each call, the keys of the two clients in OkHttpManger's map, and the method-type selectors.
 */
package com.fendatro.advert.Okhttp;

public class HttpActionParams {
    public static String encode = "utf8";
    public static String method = "POST";
    /**
     * 标准的http链接模式
     */
    public static String standardClient = "standardClient";
    /**
     * 短链接的http 链接模式
     */
    public static String shortConnectClient = "shortConnectClient";
    /**
     * PostMethod selects a form POST in postAsynBackString; any other value there leads to a GET.
     */
    public static int  PostMethod = 1;
    public static int GetMethod =2;


}
