// Stand-in for the ByteDance ad SDK's reward video (not the real SDK): showing plays at once and calls the listener
// it was handed (show, complete, reward as the network answered, close).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

import org.json.JSONObject;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    private final AdSlot adSlot;
    private final JSONObject answer;
    private final MediationRewardManager mediationManager;
    private RewardAdInteractionListener listener;
    private RewardAdInteractionListener playAgainListener;

    TTRewardVideoAd(AdSlot adSlot, JSONObject answer) {
        this.adSlot = adSlot;
        this.answer = answer;
        this.mediationManager = new MediationRewardManager(adSlot.getCodeId(), answer);
    }

    public MediationRewardManager getMediationManager() {
        return mediationManager;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
        this.playAgainListener = listener;
    }

    /**
     * The activity is ignored and all callbacks fire before this returns; the real SDK plays the
     * video in that activity and reports as the viewer watches, including bar clicks and skips,
     * which never fire here.
     */
    public void showRewardVideoAd(Activity activity) {
        if (listener == null) {
            return;
        }
        if (!mediationManager.isReady()) {
            listener.onVideoError();
            return;
        }
        mediationManager.shown();
        boolean reward = answer.optBoolean("reward", true);
        String rewardName = adSlot.getMediationAdSlot() == null ? "" : adSlot.getMediationAdSlot().getRewardName();
        int rewardAmount = adSlot.getMediationAdSlot() == null ? 0 : adSlot.getMediationAdSlot().getRewardAmount();
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(reward, rewardAmount, rewardName, 0, "");
        Bundle extra = new Bundle();
        extra.putInt("reward_extra_key_error_code", 0);
        extra.putString("reward_extra_key_error_msg", "");
        extra.putString("reward_extra_key_reward_name", rewardName);
        extra.putInt("reward_extra_key_reward_amount", rewardAmount);
        extra.putFloat("reward_extra_key_reward_propose", 1f);
        listener.onRewardArrived(reward, 0, extra);
        listener.onAdClose();
    }
}
