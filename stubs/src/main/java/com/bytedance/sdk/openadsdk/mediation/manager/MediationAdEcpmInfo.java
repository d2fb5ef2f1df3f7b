// Stand-in for the ByteDance ad SDK's eCPM of a shown ad (not the real SDK): only the members this SDK calls.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationAdEcpmInfo {

    private final String slotId;
    private final String levelTag;
    private final String ecpm;
    private final String reqBiddingType;
    private final String requestId;

    public MediationAdEcpmInfo(String slotId, String levelTag, String ecpm, String reqBiddingType, String requestId) {
        this.slotId = slotId;
        this.levelTag = levelTag;
        this.ecpm = ecpm;
        this.reqBiddingType = reqBiddingType;
        this.requestId = requestId;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getLevelTag() {
        return levelTag;
    }

    public String getEcpm() {
        return ecpm;
    }

    public String getReqBiddingType() {
        return reqBiddingType;
    }

    public String getRequestId() {
        return requestId;
    }
}
