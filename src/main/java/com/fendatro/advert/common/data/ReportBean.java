package com.fendatro.advert.common.data;

import java.io.Serializable;

/**
 * What the ad screen needs for its reports: the ad's life id and its plan type.
 */
public class ReportBean implements Serializable {
    private final String ad_life_id;
    private final String video_plan_type;

    public ReportBean(String ad_life_id, String video_plan_type) {
        this.ad_life_id = ad_life_id;
        this.video_plan_type = video_plan_type;
    }

    public String getAd_life_id() {
        return ad_life_id;
    }

    public String getVideo_plan_type() {
        return video_plan_type;
    }
}
