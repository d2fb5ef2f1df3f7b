/*
 * A mutable record of one ad network's app settings, filled field by field through the setters.
 */
package com.fendatro.advert.common.data;

/**
 * App-level parameters of one ad network (an ad_list entry of getAndAdConfigV2).
 */
public class WzAppParams {
    private String ad_app_name;
    private String ad_appid;
    private String ad_type;
    private String game_id;
    private String id;
    /**
     * The network's extra settings, kept as a single unparsed string; getParams returns it exactly
     * as stored.
     */
    private String params;

    public void setAd_app_name(String ad_app_name) {
        this.ad_app_name = ad_app_name;
    }

    public void setAd_appid(String ad_appid) {
        this.ad_appid = ad_appid;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getAd_app_name() {
        return ad_app_name;
    }

    public String getAd_appid() {
        return ad_appid;
    }

    public String getParams() {
        return params;
    }
}
