/*
 * Plain data model for one ad site: ids and type keys, a raw ad_params string, and an AttrDTO with
 * the creative's URLs, card texts, video details and check values. Every value is a String,
 * including ones that read as flags or numbers such as had_reward and video_min_show_second, so
 * callers must parse them. WzAdParams has matching camelCase fields for most of these values.
 */
package com.fendatro.advert.common.data;

public class SiteListDTO {

    /**
     * Snake_case field names differ from the camelCase accessors; any mapping that works by field
     * name uses the snake_case names.
     */
    private String ad_appid;
    private String ad_type;
    private String id;
    private String site_id;
    private String code_id;
    private String remarks;
    private String video_type;
    /**
     * Stored as a String with no parsing here, so callers decide which value marks a reward.
     */
    private String had_reward;
    /**
     * Raw parameter string; getParams and setParams access it under a shorter name.
     */
    private String ad_params;
    /**
     * May be null when absent; nothing here creates a default, so callers of getAttr must check
     * before reading its fields.
     */
    private AttrDTO attr;

    public String getAdAppid() {
        return ad_appid;
    }

    public void setAdAppid(String ad_appid) {
        this.ad_appid = ad_appid;
    }

    public String getAdType() {
        return ad_type;
    }

    public void setAdType(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSiteId() {
        return site_id;
    }

    public void setSiteId(String site_id) {
        this.site_id = site_id;
    }

    public String getCodeId() {
        return code_id;
    }

    public void setCodeId(String code_id) {
        this.code_id = code_id;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getVideoType() {
        return video_type;
    }

    public void setVideoType(String video_type) {
        this.video_type = video_type;
    }

    public String getHadReward() {
        return had_reward;
    }

    public void setHadReward(String had_reward) {
        this.had_reward = had_reward;
    }

    public String getParams() {
        return ad_params;
    }

    public void setParams(String ad_params) {
        this.ad_params = ad_params;
    }

    public AttrDTO getAttr() {
        return attr;
    }

    public void setAttr(AttrDTO attr) {
        this.attr = attr;
    }

    /**
     * Creative details for the site: landing and check URLs, card texts, package name, video data,
     * monitor type, a sub icon and an MD5 check URL, all kept as unparsed strings.
     */
    public static class AttrDTO {

        private String click_url;
        private String check_url;
        private String card_icon_url;
        private String card_title;
        private String card_describe;
        private String card_button_name;
        /**
         * Maps to WzAdParams.packagename, whose accessors spell it getPackagename with a lowercase
         * n.
         */
        private String package_name;
        private String video_url;
        /**
         * Stored as supplied; no hashing or verification happens in this class.
         */
        private String video_hash;
        /**
         * Minimum seconds as text; a caller converting it must handle null or non-numeric values.
         */
        private String video_min_show_second;
        private String monitor_type;
        private String sub_icon_url;
        /**
         * Separate from check_url; both are stored and returned unchanged.
         */
        private String md5_check_url;

        public String getClickUrl() {
            return click_url;
        }

        public void setClickUrl(String click_url) {
            this.click_url = click_url;
        }

        public String getCheckUrl() {
            return check_url;
        }

        public void setCheckUrl(String check_url) {
            this.check_url = check_url;
        }

        public String getCardIconUrl() {
            return card_icon_url;
        }

        public void setCardIconUrl(String card_icon_url) {
            this.card_icon_url = card_icon_url;
        }

        public String getCardTitle() {
            return card_title;
        }

        public void setCardTitle(String card_title) {
            this.card_title = card_title;
        }

        public String getCardDescribe() {
            return card_describe;
        }

        public void setCardDescribe(String card_describe) {
            this.card_describe = card_describe;
        }

        public String getCardButtonName() {
            return card_button_name;
        }

        public void setCardButtonName(String card_button_name) {
            this.card_button_name = card_button_name;
        }

        public String getPackageName() {
            return package_name;
        }

        public void setPackageName(String package_name) {
            this.package_name = package_name;
        }

        public String getVideoUrl() {
            return video_url;
        }

        public void setVideoUrl(String video_url) {
            this.video_url = video_url;
        }

        public String getVideoHash() {
            return video_hash;
        }

        public void setVideoHash(String video_hash) {
            this.video_hash = video_hash;
        }

        public String getVideoMinShowSecond() {
            return video_min_show_second;
        }

        public void setVideoMinShowSecond(String video_min_show_second) {
            this.video_min_show_second = video_min_show_second;
        }

        public String getMonitorType() {
            return monitor_type;
        }

        public void setMonitorType(String monitor_type) {
            this.monitor_type = monitor_type;
        }

        public String getSubIconUrl() {
            return sub_icon_url;
        }

        public void setSubIconUrl(String sub_icon_url) {
            this.sub_icon_url = sub_icon_url;
        }

        public String getMd5CheckUrl() {
            return md5_check_url;
        }

        public void setMd5CheckUrl(String md5_check_url) {
            this.md5_check_url = md5_check_url;
        }
    }
}
