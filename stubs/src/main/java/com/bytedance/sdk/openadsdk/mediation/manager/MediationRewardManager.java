// Stand-in for the ByteDance ad SDK's mediation state of a loaded reward video (not the real SDK): only the members
// this SDK calls.
package com.bytedance.sdk.openadsdk.mediation.manager;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MediationRewardManager {

    private final String codeId;
    private final JSONObject answer;
    private final String requestId = UUID.randomUUID().toString();
    private boolean ready = true;
    private boolean shown;

    public MediationRewardManager(String codeId, JSONObject answer) {
        this.codeId = codeId;
        this.answer = answer;
    }

    /** One entry: the network ("pangle") that filled, with the code it answered for its own load. */
    public List<MediationAdLoadInfo> getAdLoadInfo() {
        return Collections.singletonList(new MediationAdLoadInfo(codeId, answer.optString("adn", "pangle"), "reward",
                answer.optInt("adn_code", 0), answer.optString("adn_msg", "")));
    }

    public boolean isReady() {
        return ready;
    }

    /** The eCPM of the ad that showed; null before it showed. */
    public MediationAdEcpmInfo getShowEcpm() {
        return shown ? new MediationAdEcpmInfo(codeId, "1", answer.optString("ecpm", "0"), "1", requestId) : null;
    }

    public void shown() {
        shown = true;
        ready = false;
    }

    public void destroy() {
        ready = false;
    }
}
