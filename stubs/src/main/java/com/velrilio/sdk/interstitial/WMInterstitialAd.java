// Stand-in for the ToBid (WindMill) ad SDK's interstitial (not the real SDK): loads at once from the network's answer
// for the placement (fill, eCPM) and shows at once, calling the listener it was handed.
package com.velrilio.sdk.interstitial;

import android.app.Activity;

import com.velrilio.sdk.PlacementNetwork;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class WMInterstitialAd {

    private final WMInterstitialAdRequest request;
    private WMInterstitialAdListener listener;
    private JSONObject answer;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.request = request;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String placementId = request.getPlacementId();
        if (WindMillAd.sharedAds().getAppId() == null) {
            listener.onInterstitialAdLoadError(new WindMillError(600100, "sdk not started"), placementId);
            return;
        }
        PlacementNetwork.ask("to_bid", WindMillAd.sharedAds().getAppId(), placementId, new PlacementNetwork.Answer() {
            @Override
            public void on(JSONObject result) {
                if (listener == null) {
                    return;
                }
                if (result == null) {
                    listener.onInterstitialAdLoadError(new WindMillError(600101, "network error"), placementId);
                } else if (!result.optBoolean("fill")) {
                    listener.onInterstitialAdLoadError(new WindMillError(result.optInt("code", 600102),
                            result.optString("msg", "no fill")), placementId);
                } else {
                    answer = result;
                    listener.onInterstitialAdLoadSuccess(placementId);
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

    public void show(Activity activity, HashMap<String, String> options) {
        if (listener == null) {
            return;
        }
        if (answer == null) {
            listener.onInterstitialAdPlayError(new WindMillError(600103, "ad not ready"), request.getPlacementId());
            return;
        }
        AdInfo info = new AdInfo(answer.optString("ecpm", "0"));
        answer = null;
        listener.onInterstitialAdPlayStart(info);
        listener.onInterstitialAdPlayEnd(info);
        listener.onInterstitialAdClosed(info);
    }

    public void destroy() {
        answer = null;
        listener = null;
    }
}
