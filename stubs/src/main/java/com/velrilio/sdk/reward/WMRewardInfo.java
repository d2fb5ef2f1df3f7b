// Stand-in for the ToBid (WindMill) ad SDK's reward result (not the real SDK): only the members this SDK calls.
package com.velrilio.sdk.reward;

public class WMRewardInfo {

    private final boolean reward;

    public WMRewardInfo(boolean reward) {
        this.reward = reward;
    }

    public boolean isReward() {
        return reward;
    }
}
