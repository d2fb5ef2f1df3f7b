/*
 * One shared holder of user and package values. SDK.loginResult writes the session id, user id and
 * name after each login, and the ad requests read them back. Each value stays null until it is
 * set, and each set replaces the previous value.
 */
package com.fendatro.advert.common.sdk;

/**
 * What the game SDK knows of the user and the package, handed to the ad requests.
 */
public class SdkUserInfo {

    /**
     * Created eagerly, so provide() returns the same object on every call.
     */
    private static final SdkUserInfo INSTANCE = new SdkUserInfo();

    private String agentId;
    private String siteId;
    private String mOaid;
    private String traceId;
    private String sdk_version;
    private String sdk_version_code;
    private String pack_agent_id;
    private String pack_site_id;
    private String media_site_id;
    private String s_info;
    private String ipv4;
    private String ipv6;
    /**
     * Set on each login straight from the answer, even when empty; BaseInfo.tempPhpsessid, by
     * contrast, keeps its old value in that case.
     */
    private String phpsessid;
    /**
     * Written alongside phpsessid in loginResult, so the two always come from the same login
     * answer.
     */
    private String userId;
    private String userName;
    private String mWzAdwardVersion;

    public static SdkUserInfo provide() {
        return INSTANCE;
    }

    public String getAgentId() { return agentId; }
    public void setAgentId(String agentId) { this.agentId = agentId; }
    public String getSiteId() { return siteId; }
    public void setSiteId(String siteId) { this.siteId = siteId; }
    public String getmOaid() { return mOaid; }
    public void setmOaid(String mOaid) { this.mOaid = mOaid; }
    public String getTraceId() { return traceId; }
    public void setTraceId(String traceId) { this.traceId = traceId; }
    public String getSdk_version() { return sdk_version; }
    public void setSdk_version(String sdk_version) { this.sdk_version = sdk_version; }
    public String getSdk_version_code() { return sdk_version_code; }
    /**
     * Takes an int but stores its decimal text, so 125 is read back as "125".
     */
    public void setSdk_version_code(int sdk_version_code) { this.sdk_version_code = String.valueOf(sdk_version_code); }
    public String getPack_agent_id() { return pack_agent_id; }
    public void setPack_agent_id(String pack_agent_id) { this.pack_agent_id = pack_agent_id; }
    public String getPack_site_id() { return pack_site_id; }
    public void setPack_site_id(String pack_site_id) { this.pack_site_id = pack_site_id; }
    public String getMedia_site_id() { return media_site_id; }
    public void setMedia_site_id(String media_site_id) { this.media_site_id = media_site_id; }
    public String getS_info() { return s_info; }
    public void setS_info(String s_info) { this.s_info = s_info; }
    public String getIpv4() { return ipv4; }
    public void setIpv4(String ipv4) { this.ipv4 = ipv4; }
    public String getIpv6() { return ipv6; }
    public void setIpv6(String ipv6) { this.ipv6 = ipv6; }
    public String getPhpsessid() { return phpsessid; }
    public void setPhpsessid(String phpsessid) { this.phpsessid = phpsessid; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getmWzAdwardVersion() { return mWzAdwardVersion; }
}
