package com.fendatro.reporter.util;

/**
 * The reporter's addresses: just-online, heartbeat, custom data and message, log upload.
 */
public class UrlConfig {
    private String justOnLineUrl = "";
    private String heartUrl = "";
    private String customerAndMsgUrl = "";
    private String logUrl = "";

    public static UrlConfig createUriConfig(String justOnLineUrl, String heartUrl, String customerAndMsgUrl, String logUrl) {
        UrlConfig config = new UrlConfig();
        config.justOnLineUrl = justOnLineUrl;
        config.heartUrl = heartUrl;
        config.customerAndMsgUrl = customerAndMsgUrl;
        config.logUrl = logUrl;
        return config;
    }

    public String getJustOnLineUrl() {
        return justOnLineUrl;
    }

    public String getHeartUrl() {
        return heartUrl;
    }

    public String getCustomerAndMsgUrl() {
        return customerAndMsgUrl;
    }

    public String getLogUrl() {
        return logUrl;
    }
}
