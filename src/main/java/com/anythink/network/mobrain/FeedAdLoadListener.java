/*
 * Routes plain feed results the same way as the draw-feed listener. Non-empty lists go to the
 * adapter's express or self-render path, while SDK errors and null or empty lists fail the load.
 */
package com.anythink.network.mobrain;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

class FeedAdLoadListener implements TTAdNative.FeedAdListener {
    final MobrainATAdapter adapter;
    final Context context;

    FeedAdLoadListener(MobrainATAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onError(int code, String message) {
        adapter.notifyATLoadFail(code + "", message);
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> list) {
        if (list != null && list.size() > 0) {
            // The first ad alone decides between express and self-render for the whole list.
            if (list.get(0).getMediationManager().isExpress()) {
                adapter.renderExpressAds(list);
            } else {
                adapter.createNativeAds(context, list);
            }
        } else {
            adapter.notifyATLoadFail("", "Gromore: ExtraLoad no ad.");
        }
    }
}
