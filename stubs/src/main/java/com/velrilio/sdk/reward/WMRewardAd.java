// Stand-in for the ToBid (WindMill) ad SDK's reward video (not the real SDK): loads at once from the network's answer
// for the placement (fill, eCPM) and shows at once, calling the listener it was handed.
package com.velrilio.sdk.reward;

import android.app.Activity;

import com.velrilio.sdk.PlacedAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;

import org.json.JSONObject;

import java.util.HashMap;

public class WMRewardAd extends PlacedAd {

    private WMRewardAdListener listener;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        super(request.getPlacementId());
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        showLoaded();
    }

    public void destroy() {
        forget();
        listener = null;
    }

    @Override
    protected boolean listening() {
        return listener != null;
    }

    @Override
    protected void onLoadError(WindMillError error, String placementId) {
        listener.onVideoAdLoadError(error, placementId);
    }

    @Override
    protected void onLoadSuccess(String placementId) {
        listener.onVideoAdLoadSuccess(placementId);
    }

    @Override
    protected void onPlayError(WindMillError error, String placementId) {
        listener.onVideoAdPlayError(error, placementId);
    }

    @Override
    protected void play(AdInfo info, JSONObject answer) {
        listener.onVideoAdPlayStart(info);
        listener.onVideoAdPlayEnd(info);
        listener.onVideoRewarded(info, new WMRewardInfo(answer.optBoolean("reward", true)));
        listener.onVideoAdClosed(info);
    }
}
