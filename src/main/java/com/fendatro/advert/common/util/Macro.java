/*
 * Fills a shared macro map with the values of one ad event and expands those macros in URLs.
 * putRightNowParams must run before change, which replaces every occurrence of each macro name
 * found in the URL with the URL-encoded value.
 */
package com.fendatro.advert.common.util;

import com.fendatro.advert.common.data.ReportBean;
import com.fendatro.advert.common.data.WzAdParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Puts the values of one click into the macro map and replaces each macro name in a URL with its
 * URL-encoded value.
 */
public class Macro {

    /**
     * Null values from the params or the report bean are stored as empty strings, so an unset
     * macro expands to nothing. Entries already in the map under the same names are overwritten.
     */
    public void putRightNowParams(Map<String, String> global, WzAdParams wzAdParams, ReportBean reportBean,
                                  String request_id, String ad_click_id) {
        put(global, "__AD_APPID__", wzAdParams.getAdAppid());
        put(global, "__AD_TYPE__", wzAdParams.getAdType());
        put(global, "__VIDEO_TYPE__", wzAdParams.getVideoType());
        put(global, "__VIDEO_SITE_ID__", wzAdParams.getSiteId());
        put(global, "__VIDEO_CODE_ID__", wzAdParams.getCodeId());
        put(global, "__AD_LIFE_ID__", reportBean.getAd_life_id());
        put(global, "__VIDEO_PLAN_TYPE__", reportBean.getVideo_plan_type());
        put(global, "__REQUEST_ID__", request_id);
        put(global, "__AD_CLICK_ID__", ad_click_id);
    }

    public String change(String url, Map<String, String> values) {
        // A null URL is passed back as null.
        if (url == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Entries are applied in the map's iteration order, and the contains check only skips
            // names that are absent from the URL.
            if (url.contains(entry.getKey())) {
                url = url.replace(entry.getKey(), encode(entry.getValue()));
            }
        }
        return url;
    }

    private static void put(Map<String, String> map, String key, String value) {
        map.put(key, value == null ? "" : value);
    }

    private static String encode(String value) {
        try {
            // URLEncoder uses form encoding: a space becomes '+', so 'a b&c' expands to 'a+b%26c'.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
