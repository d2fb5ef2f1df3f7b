/*
 * Builds the API and report endpoint URLs by appending fixed paths to base domains returned by
 * ServerSetting.domain.
 */
package com.fendatro.media.net.constants;

public class HttpConstants {

    // =========网络请求地址===========

    public static String COMMON_DOMAIN_FACE = com.fendatro.ServerSetting.domain("https://api.media-service.example");  // api
    public static String COMMON_DOMAIN_ADNOTIFY = com.fendatro.ServerSetting.domain("https://report.media-service.example");

    /**
     * Concatenated once during class initialization, so later changes to the domain fields don't
     * reach this value.
     */
    public static String API_URL = COMMON_DOMAIN_FACE + "/mpsw/index.php";
    public static String REPORT_RUL = COMMON_DOMAIN_ADNOTIFY + "/go_adnotify/ad_cash/log";

}
