/*
 * Receives draw-feed load results for MobrainATAdapter. A non-empty list goes to renderExpressAds
 * or createNativeAds; SDK errors and null or empty lists fail the load, and the error code is
 * passed on as a string.
 */
package com.anythink.network.mobrain;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;

import java.util.List;

class DrawFeedAdLoadListener implements TTAdNative.DrawFeedAdListener {
    final MobrainATAdapter adapter;
    final Context context;

    DrawFeedAdLoadListener(MobrainATAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
        if (list != null && list.size() > 0) {
            // Only the first ad's express flag is checked, and the whole list follows that one
            // path.
            if (list.get(0).getMediationManager().isExpress()) {
                adapter.renderExpressAds(list);
            } else {
                adapter.createNativeAds(context, list);
            }
        } else {
            adapter.notifyATLoadFail("", "Gromore: ExtraLoad no ad.");
        }
    }

    @Override
    public void onError(int code, String message) {
        adapter.notifyATLoadFail(code + "", message);
    }
}
