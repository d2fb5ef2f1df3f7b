// Stand-in for what the ToBid (WindMill) ad SDK's reward video and interstitial share (not the real SDK): the load
// from the network's answer for the placement (fill, eCPM), the ad caches, and a show that plays at once.
package com.velrilio.sdk;

import com.velrilio.sdk.models.AdInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.PlacementNetwork;

public abstract class PlacedAd {

    private final String placementId;
    private JSONObject answer;

    protected PlacedAd(String placementId) {
        this.placementId = placementId;
    }

    protected abstract boolean listening();

    protected abstract void onLoadError(WindMillError error, String placementId);

    protected abstract void onLoadSuccess(String placementId);

    protected abstract void onPlayError(WindMillError error, String placementId);

    /** Plays the loaded ad at once: start, end, (reward,) close. */
    protected abstract void play(AdInfo info, JSONObject answer);

    public void loadAd() {
        if (WindMillAd.sharedAds().getAppId() == null) {
            onLoadError(new WindMillError(600100, "sdk not started"), placementId);
            return;
        }
        PlacementNetwork.ask("to_bid", WindMillAd.sharedAds().getAppId(), placementId, new PlacementNetwork.Answer() {
            @Override
            public void on(JSONObject result) {
                if (!listening()) {
                    return;
                }
                if (result == null) {
                    onLoadError(new WindMillError(600101, "network error"), placementId);
                } else if (!result.optBoolean("fill")) {
                    onLoadError(new WindMillError(result.optInt("code", 600102),
                            result.optString("msg", "no fill")), placementId);
                } else {
                    answer = result;
                    onLoadSuccess(placementId);
                }
            }
        });
    }

    public boolean isReady() {
        return answer != null;
    }

    public List<AdInfo> checkValidAdCaches() {
        if (answer == null) {
            return Collections.emptyList();
        }
        List<AdInfo> list = new ArrayList<>();
        list.add(new AdInfo(answer.optString("ecpm", "0")));
        return list;
    }

    protected void showLoaded() {
        if (!listening()) {
            return;
        }
        if (answer == null) {
            onPlayError(new WindMillError(600103, "ad not ready"), placementId);
            return;
        }
        JSONObject shown = answer;
        answer = null;
        play(new AdInfo(shown.optString("ecpm", "0")), shown);
    }

    protected void forget() {
        answer = null;
    }
}
