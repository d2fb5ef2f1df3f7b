// Stand-in for the TopOn (AnyThink) ad SDK's error (not the real SDK): only the members this SDK calls.
package com.anythink.core.api;

public class AdError {

    private final String code;
    private final String desc;
    private final String platformMsg;

    public AdError(String code, String desc, String platformMsg) {
        this.code = code;
        this.desc = desc;
        this.platformMsg = platformMsg;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getFullErrorInfo() {
        return "code[ " + code + " ],desc[ " + desc + " ],platformMSG[ " + platformMsg + " ]";
    }
}
