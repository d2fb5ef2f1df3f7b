package com.fendatro.sdk.net.service;

import android.text.TextUtils;

import com.fendatro.ServerSetting;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;

import java.util.Random;
import java.util.UUID;

/**
 * The game SDK's server domains and URLs. Each domain goes through ServerSetting, so the setting fendatro.server
 * points them all at another server; DoMain may replace COMMON_DOMAIN_FACE, and initDomain rebuilds the URLs.
 */
public class BaseService {

    public static String COMMON_DOMAIN_FACE = ServerSetting.domain("https://face.gamesdk.example");
    public static String COMMON_DOMAIN_PAY = ServerSetting.domain("https://pay.gamesdk.example");
    public static String COMMON_DOMAIN_BDLOGS = ServerSetting.domain("https://bdlogs.gamesdk.example");
    public static String COMMON_DOMAIN_IPV4 = ServerSetting.domain("https://ipv4.gamesdk.example");
    public static String COMMON_DOMAIN_IPV6 = ServerSetting.domain("https://ipv6.gamesdk.example");

    public static String DOMAIN_URL;
    public static String INIT_URL;
    public static String BASE_URL;
    public static String LOGIN_URL;
    public static String JH_URL;
    public static String EMULATOR_URL;
    public static String PAY_URL;
    public static String PAY_CHANGE_URL;
    /** The QR-code image of a scan payment: the encoded payment text is appended. */
    public static String URL_SM_PAY;
    private static String URL_ERRORLOG;

    private static String trace_id;

    static {
        initDomain();
    }

    /**
     * Builds every URL from the current domains.
     */
    public static void initDomain() {
        DOMAIN_URL = COMMON_DOMAIN_FACE + "/mpsw/domain.php";
        INIT_URL = COMMON_DOMAIN_FACE + "/mpsw/init.php";
        BASE_URL = COMMON_DOMAIN_FACE + "/mpsw/api.php";
        LOGIN_URL = COMMON_DOMAIN_FACE + "/mpsw/login.php";
        JH_URL = COMMON_DOMAIN_FACE + "/mpsw/activate.php";
        EMULATOR_URL = COMMON_DOMAIN_FACE + "/mpsw/emulator.php";
        PAY_URL = COMMON_DOMAIN_PAY + "/mpsw/pay.php";
        PAY_CHANGE_URL = COMMON_DOMAIN_PAY + "/mpsw/pay_change.php";
        URL_SM_PAY = COMMON_DOMAIN_PAY + "/mpsw/qrcode.php?text=";
        URL_ERRORLOG = COMMON_DOMAIN_BDLOGS + "/mpsw/error_log.php";
    }

    public static String getURL_ERRORLOG() {
        return URL_ERRORLOG;
    }

    /**
     * One id for this run of the SDK, sent with every request as trace_id.
     */
    public static synchronized String getTrace_id() {
        if (TextUtils.isEmpty(trace_id)) {
            trace_id = MD5.getMD5String(UUID.randomUUID().toString() + System.currentTimeMillis());
        }
        return trace_id;
    }

    /**
     * Appends request_id (MD5 of the app key, the time and a random number) unless the URL has one.
     */
    public static String addRequestId(String mainUrl) {
        if (TextUtils.isEmpty(mainUrl) || mainUrl.contains("request_id")) {
            return mainUrl;
        }
        String requestId = MD5.getMD5String(BaseInfo.gAppKey + System.currentTimeMillis() + new Random().nextInt(65535));
        return mainUrl + (mainUrl.contains("?") ? "&" : "?") + "request_id=" + requestId;
    }

    /**
     * Appends trace_id unless the URL has one.
     */
    public static String addTraceId(String mainUrl) {
        if (TextUtils.isEmpty(mainUrl) || mainUrl.contains("trace_id")) {
            return mainUrl;
        }
        return mainUrl + (mainUrl.contains("?") ? "&" : "?") + "trace_id=" + getTrace_id();
    }
}
