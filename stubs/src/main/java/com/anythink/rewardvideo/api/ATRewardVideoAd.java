// Stand-in for the TopOn (AnyThink) ad SDK's reward video (not the real SDK): loads at once from the network's answer
// for the placement and shows at once, calling the listener it was handed.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.PlacementNetwork;

public class ATRewardVideoAd {

    /** The scenario last entered per placement. */
    private static final Map<String, String> scenarios = new ConcurrentHashMap<>();

    private final String placementId;
    private ATRewardVideoListener listener;
    private JSONObject answer;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
        scenarios.put(String.valueOf(placementId), String.valueOf(scenarioId));
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (ATSDK.getAppId() == null) {
            listener.onRewardedVideoAdFailed(new AdError("2001", "SDK not init", ""));
            return;
        }
        PlacementNetwork.ask("top_on", ATSDK.getAppId(), placementId, new PlacementNetwork.Answer() {
            @Override
            public void on(JSONObject result) {
                if (result == null) {
                    listener.onRewardedVideoAdFailed(new AdError("2002", "network error", ""));
                } else if (!result.optBoolean("fill")) {
                    listener.onRewardedVideoAdFailed(new AdError(String.valueOf(result.optInt("code", 4001)),
                            result.optString("msg", "no fill"), ""));
                } else {
                    answer = result;
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isAdReady() {
        return answer != null;
    }

    /**
     * The activity is ignored and the whole play runs before show returns, with no click callback;
     * the real SDK opens the ad in this activity and reports start, end, reward and close as the
     * viewer watches.
     */
    public void show(Activity activity) {
        if (listener == null) {
            return;
        }
        if (answer == null) {
            listener.onRewardedVideoAdPlayFailed(new AdError("4003", "ad not ready", ""), null);
            return;
        }
        ATAdInfo info = new ATAdInfo(answer.optDouble("ecpm", 0));
        boolean reward = answer.optBoolean("reward", true);
        answer = null;
        listener.onRewardedVideoAdPlayStart(info);
        listener.onRewardedVideoAdPlayEnd(info);
        if (reward) {
            listener.onReward(info);
        }
        listener.onRewardedVideoAdClosed(info);
    }
}
