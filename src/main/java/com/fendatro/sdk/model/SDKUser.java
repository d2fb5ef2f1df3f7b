/*
 * Holds the user as plain fields filled one by one through setters, so a field not set stays null
 * or 0. bindPhone and fcm have setters but no getters here, so nothing in this class reads them
 * back.
 */
package com.fendatro.sdk.model;

/**
 * The logged-in user handed to the game (SDKCallBack.onLoginResult). getUid and getUserID read the same id.
 */
public class SDKUser {

    /**
     * Backs both getUid and getUserID, so setUserID changes what both return.
     */
    private String userID;
    private String username;
    private int bindPhone;
    private String sessionid;
    private String token;
    private int fcm;

    public String getUid() {
        return userID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFcm(int fcm) {
        this.fcm = fcm;
    }
}
