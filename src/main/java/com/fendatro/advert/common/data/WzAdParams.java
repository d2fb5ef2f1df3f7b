/*
 * Serializable ad parameter set: a flat copy of site and creative values plus an optional nested
 * floor set and a flag saying whether the floor should be used. AdParamsHolder keeps these in its
 * map and reads the active one's fields, floor and flag. Two constructors fill either six core
 * values or nearly every field; the rest is set through setters.
 */
package com.fendatro.advert.common.data;

import java.io.Serializable;

public class WzAdParams implements Serializable {
    /**
     * Fields are protected, so subclasses can read and assign them directly without the setters.
     */
    protected String adAppid;
    protected String adType;
    protected String siteId;
    protected String id;
    protected String codeId;
    protected String videoType;
    protected String remarks;
    protected String hadReward;
    protected String clickUrl;
    protected String checkUrl;
    protected String cardIconUrl;
    protected String cardTitle;
    protected String cardDescribe;
    protected String cardButtonName;
    /**
     * Spelled with a lowercase n, so the accessors are getPackagename and setPackagename, unlike
     * AttrDTO.getPackageName.
     */
    protected String packagename;
    protected String videoUrl;
    protected String videoHash;
    protected String videoMinShowSecond;
    protected String monitorType;
    /**
     * Keeps snake_case here while its accessors are getSubIconUrl and setSubIconUrl.
     */
    protected String sub_icon_url;
    protected String apkFileMd5;
    /**
     * Reached only through getParams and setParams; neither constructor assigns it, so it stays
     * null until set.
     */
    protected String ad_params;
    /**
     * Nested set returned by AdParamsHolder.getFloorParams; it is serialized along with this
     * object and may itself carry a floor.
     */
    protected WzAdParams floor;
    /**
     * Private unlike the other fields and false by default; neither constructor sets it, and
     * AdParamsHolder toggles it on the active entry.
     */
    private boolean toUseFloor;

    /**
     * Leaves every field null and toUseFloor false; callers fill values through setters.
     */
    public WzAdParams() {
    }

    /**
     * Short form with six values; id, remarks, creative fields, params and floor stay null.
     */
    public WzAdParams(String adAppid, String adType, String siteId, String codeId, String hadReward, String videoType) {
        this.adAppid = adAppid;
        this.adType = adType;
        this.siteId = siteId;
        this.codeId = codeId;
        this.hadReward = hadReward;
        this.videoType = videoType;
    }

    /**
     * Parameter order differs from field order: codeId comes before id, and remarks before
     * hadReward, so positional arguments must follow this signature, for example the fifth
     * argument is id. ad_params, floor and toUseFloor are not set here.
     */
    public WzAdParams(String adAppid, String adType, String siteId, String codeId, String id, String remarks, String hadReward, String videoType,
                      String clickUrl, String checkUrl, String cardIconUrl, String cardTitle, String cardDescribe, String cardButtonName, String packagename,
                      String videoUrl, String videoHash, String videoMinShowSecond,String monitorType, String sub_icon_url, String apkFileMd5){
        this.adAppid = adAppid;
        this.adType = adType;
        this.siteId = siteId;
        this.codeId = codeId;
        this.id = id;
        this.remarks = remarks;
        this.hadReward = hadReward;
        this.videoType = videoType;
        this.clickUrl = clickUrl;
        this.checkUrl = checkUrl;
        this.cardIconUrl = cardIconUrl;
        this.cardTitle = cardTitle;
        this.cardDescribe = cardDescribe;
        this.cardButtonName = cardButtonName;
        this.packagename = packagename;
        this.videoUrl = videoUrl;
        this.videoHash = videoHash;
        this.videoMinShowSecond = videoMinShowSecond;
        this.monitorType = monitorType;
        this.sub_icon_url = sub_icon_url;
        this.apkFileMd5 = apkFileMd5;
    }

    public String getAdAppid() {
        return adAppid;
    }

    public void setAdAppid(String adAppid) {
        this.adAppid = adAppid;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getHadReward() {
        return hadReward;
    }

    public void setHadReward(String hadReward) {
        this.hadReward = hadReward;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    public void setCheckUrl(String checkUrl) {
        this.checkUrl = checkUrl;
    }

    public String getCardIconUrl() {
        return cardIconUrl;
    }

    public void setCardIconUrl(String cardIconUrl) {
        this.cardIconUrl = cardIconUrl;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardDescribe() {
        return cardDescribe;
    }

    public void setCardDescribe(String cardDescribe) {
        this.cardDescribe = cardDescribe;
    }

    public String getCardButtonName() {
        return cardButtonName;
    }

    public void setCardButtonName(String cardButtonName) {
        this.cardButtonName = cardButtonName;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoHash() {
        return videoHash;
    }

    public void setVideoHash(String videoHash) {
        this.videoHash = videoHash;
    }

    public String getVideoMinShowSecond() {
        return videoMinShowSecond;
    }

    public void setVideoMinShowSecond(String videoMinShowSecond) {
        this.videoMinShowSecond = videoMinShowSecond;
    }

    public String getMonitorType() {
        return monitorType;
    }

    public void setMonitorType(String monitor_type) {
        this.monitorType = monitor_type;
    }

    public String getSubIconUrl() {
        return sub_icon_url;
    }

    public void setSubIconUrl(String sub_icon_url) {
        this.sub_icon_url = sub_icon_url;
    }

    public String getApkFileMd5() {
        return apkFileMd5;
    }

    public void setApkFileMd5(String apkFileMd5) {
        this.apkFileMd5 = apkFileMd5;
    }


    public String getParams() {
        return ad_params;
    }

    public void setParams(String ad_params) {
        this.ad_params = ad_params;
    }

    /**
     * Read by AdParamsHolder.getToUseFloor for the active entry; it is independent of whether a
     * floor is set, so true with a null floor is possible.
     */
    public boolean isToUseFloor(){
        return toUseFloor;
    }


    public void setToUseFloor(boolean toUseFloor){
        this.toUseFloor = toUseFloor;
    }

    public WzAdParams getFloor(){
        return floor;
    }

    /**
     * Stores the given set by reference, so later changes to it show through getFloor.
     */
    public void setFloor(WzAdParams floor){
        this.floor = floor;
    }

}
