// Stand-in for the ByteDance ad SDK's mediation request options (not the real SDK): only the members this SDK calls.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {

    /**
     * Muted and volume are never read here; the real SDK applies them to the video's sound.
     */
    private boolean muted;
    private float volume;
    private String rewardName;
    private int rewardAmount;

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public static class Builder {
        private final MediationAdSlot slot = new MediationAdSlot();

        public Builder setMuted(boolean muted) {
            slot.muted = muted;
            return this;
        }

        public Builder setVolume(float volume) {
            slot.volume = volume;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public MediationAdSlot build() {
            return slot;
        }
    }
}
