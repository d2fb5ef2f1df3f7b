/*
 * Plain value holder for an ad's media and card data, with one setter and one getter per field.
 * Every field is a String with no checks or conversion. An unset field stays null and is returned
 * as null. The fields have package access, so classes in this package can read them directly
 * without the getters.
 */
package com.fendatro.advert.ui;

public class MediaInfo {
    /**
     * All eleven fields keep whatever string the setters give; nothing is trimmed, parsed or
     * validated.
     */
    String fileName;
    String clickUrl;
    String checkUrl;
    String downLoadPath;
    String cardIconUrl;
    String cardTitle;
    String cardDescribe;
    String cardButtonName;
    /**
     * Kept as text; a reader needing seconds must parse it and handle null or non-numeric values.
     */
    String videoMinShowSecond;
    String packageName;
    /**
     * A type code held as a string, compared by text rather than as a number.
     */
    String monitorType;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setCheckUrl(String checkUrl) {
        this.checkUrl = checkUrl;
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath;
    }

    public void setCardIconUrl(String cardIconUrl) {
        this.cardIconUrl = cardIconUrl;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public void setCardDescribe(String cardDescribe) {
        this.cardDescribe = cardDescribe;
    }

    public void setCardButtonName(String cardButtonName) {
        this.cardButtonName = cardButtonName;
    }

    public void setVideoMinShowSecond(String videoMinShowSecond) {
        this.videoMinShowSecond = videoMinShowSecond;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setMonitorType(String monitorType) {
        this.monitorType = monitorType;
    }

    public String getCardButtonName() {
        return cardButtonName;
    }

    public String getCardDescribe() {
        return cardDescribe;
    }

    public String getCardIconUrl() {
        return cardIconUrl;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getDownLoadPath() {
        return downLoadPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMonitorType() {
        return monitorType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVideoMinShowSecond() {
        return videoMinShowSecond;
    }
}
