package com.fendatro;

/**
 * The answer of a third-party sign-in: loginType 257 WeChat, 258 QQ (both carry the WeChat/QQ response code),
 * 259 TapTap (carries the open id and access token, sent as kid and mac_key).
 */
public class OauthResp {

    private String openId;
    private String accessToken;
    private String wxRespCode;
    private int loginType;

    public OauthResp(String openId, String accessToken, int loginType) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.loginType = loginType;
    }

    public OauthResp(String wxRespCode, int loginType) {
        this.wxRespCode = wxRespCode;
        this.loginType = loginType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getWxRespCode() {
        return wxRespCode;
    }

    public int getLoginType() {
        return loginType;
    }
}
