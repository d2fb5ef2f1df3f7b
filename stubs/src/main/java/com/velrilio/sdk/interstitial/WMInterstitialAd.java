// Stand-in for the ToBid (WindMill) ad SDK's interstitial (not the real SDK): loads at once from the network's answer
// for the placement (fill, eCPM) and shows at once, calling the listener it was handed.
package com.velrilio.sdk.interstitial;

import android.app.Activity;

import com.velrilio.sdk.PlacedAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;

import org.json.JSONObject;

import java.util.HashMap;

public class WMInterstitialAd extends PlacedAd {

    private WMInterstitialAdListener listener;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        super(request.getPlacementId());
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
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
        listener.onInterstitialAdLoadError(error, placementId);
    }

    @Override
    protected void onLoadSuccess(String placementId) {
        listener.onInterstitialAdLoadSuccess(placementId);
    }

    @Override
    protected void onPlayError(WindMillError error, String placementId) {
        listener.onInterstitialAdPlayError(error, placementId);
    }

    @Override
    protected void play(AdInfo info, JSONObject answer) {
        listener.onInterstitialAdPlayStart(info);
        listener.onInterstitialAdPlayEnd(info);
        listener.onInterstitialAdClosed(info);
    }
}
