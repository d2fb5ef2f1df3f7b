// Stand-in for the ByteDance ad SDK's ad loader (not the real SDK): loads at once from the network's answer for the
// code id and calls the listener it was handed.
package com.bytedance.sdk.openadsdk;

import org.json.JSONObject;

import standin.PlacementNetwork;

public class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    private final TTAdConfig config;

    TTAdNative(TTAdConfig config) {
        this.config = config;
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        if (config == null) {
            listener.onError(4000, "sdk not initialized");
            return;
        }
        PlacementNetwork.ask("chuanshanjia", config.getAppId(), adSlot.getCodeId(), new PlacementNetwork.Answer() {
            @Override
            public void on(JSONObject answer) {
                if (answer == null) {
                    listener.onError(-8, "network error");
                } else if (!answer.optBoolean("fill")) {
                    listener.onError(answer.optInt("code", 20001), answer.optString("msg", "no fill"));
                } else {
                    TTRewardVideoAd ad = new TTRewardVideoAd(adSlot, answer);
                    listener.onRewardVideoAdLoad(ad);
                    listener.onRewardVideoCached();
                    listener.onRewardVideoCached(ad);
                }
            }
        });
    }
}
