/*
 * Holds the SDK's server base addresses and the endpoint URLs built from them. All are static
 * fields computed once when the class is initialized.
 */
package com.fendatro.advert.net.http.service;

public class BaseService {
    /**
     * Both domains come from ServerSetting.domain with a default address. API_URL and REPORT_RUL
     * are concatenated from them at class initialization, so reassigning a domain field later does
     * not change them.
     */
    public static String  COMMON_DOMAIN_FACE = com.fendatro.ServerSetting.domain("https://face.adsdk.example");
    public static String  COMMON_DOMAIN_ADNOTIFY = com.fendatro.ServerSetting.domain("https://adnotify.adsdk.example");
    public static String  API_URL = COMMON_DOMAIN_FACE + "/mpsw/index.php";
    public static String REPORT_RUL = COMMON_DOMAIN_ADNOTIFY+"/go_adnotify/ad_cash/log";
}
