// Stand-in for the ByteDance ad SDK's per-network load result (not the real SDK): only the members this SDK calls.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationAdLoadInfo {

    private final String mediationRit;
    private final String adnName;
    private final String adType;
    private final int errCode;
    private final String errMsg;

    public MediationAdLoadInfo(String mediationRit, String adnName, String adType, int errCode, String errMsg) {
        this.mediationRit = mediationRit;
        this.adnName = adnName;
        this.adType = adType;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getMediationRit() {
        return mediationRit;
    }

    public String getAdnName() {
        return adnName;
    }

    public String getAdType() {
        return adType;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
