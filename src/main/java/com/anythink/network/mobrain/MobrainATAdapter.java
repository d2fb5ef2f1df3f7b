/*
 * Loads native ads from the ad SDK and reports them through the mediation native-adapter contract.
 * loadCustomNetworkAd checks for an Activity and reads app_id and slot_id through parseConfig. It
 * then waits for MobrainATInitManager to initialize the SDK and requests either draw-feed or plain
 * feed ads, depending on a boolean resource. The load listeners pass results back to
 * renderExpressAds or createNativeAds, and both end in notifyLoadSuccess, which turns an empty
 * result into a load failure. parseConfig sets placementId and config, which the init callback and
 * createNativeAds read later, so it must run first.
 */
package com.anythink.network.mobrain;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobrainATAdapter extends CustomNativeAdapter {

    /**
     * Set from the slot_id server value in parseConfig and used as the code id of every request.
     */
    String placementId;
    /**
     * Rebuilt by parseConfig on each load; it supplies sizes, the ad count and the display options
     * passed to each MobrainATNativeAd.
     */
    MobrainATConfig config;

    boolean initialized = false;

    @Override
    public String getNetworkName() {
        return MobrainATInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return MobrainATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {

        // createAdNative below takes an Activity, so any other context fails the load before
        // config is read.
        if (!(context instanceof Activity)) {
            notifyATLoadFail("", "Gromore: context must be activity");
            return;
        }

        // parseConfig fills placementId and config as a side effect, and the init callback depends
        // on both.
        if (!parseConfig(context, serverExtra, localExtra)) {
            notifyATLoadFail("", "app_id or slot_id is empty!");
            return;
        }

        MobrainATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {

            @Override
            public void onSuccess() {
                final AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(placementId) //广告位id
                        .setAdCount(config.mAdCount) //请求广告数量
                        .setImageAcceptedSize(config.mWidth, config.mHeight) //根据广告平台选择的尺寸，传相应尺寸的值
                        .setExpressViewAcceptedSize(config.mWidth, config.mHeight) //广告的视图尺寸
                        .build();

                // A resource chooses draw-feed or plain feed requests; both listeners route
                // results into the same two adapter methods.
                boolean isDrawNativeAd = context.getResources().getBoolean(R.bool.anythink_mobrain_draw_native_ad);
                if (isDrawNativeAd) {
                    TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative((Activity) context);
                    ttAdNative.loadDrawFeedAd(adSlot, new DrawFeedAdLoadListener(MobrainATAdapter.this, context));
                } else {//TTFeedAd
                    TTAdSdk.getAdManager().createAdNative((Activity) context)
                            .loadFeedAd(adSlot, new FeedAdLoadListener(MobrainATAdapter.this, context));
                }
            }

            @Override
            public void onFail(String error) {
                notifyATLoadFail("", error);
            }
        });
    }

    private boolean parseConfig(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {

        String appID = ATInitMediation.getStringFromMap(serverExtra, "app_id");
        placementId = ATInitMediation.getStringFromMap(serverExtra, "slot_id");

        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(placementId)) {
            return false;
        }

        config = new MobrainATConfig(context, serverExtra);
        config.parseNativeExtra(localExtra);
        // The ad count comes from the inherited mRequestNum, overwriting any count set from the
        // extras.
        config.mAdCount = mRequestNum;
        return true;
    }

    /**
     * Express ads go to MobrainATNativeExpressHandler to be rendered before they are reported; its
     * failure callback turns the numeric code into the string error code, so code 5 becomes "5".
     */
    void renderExpressAds(List<? extends TTFeedAd> ads) {
        new MobrainATNativeExpressHandler(ads).startRender(new MobrainATNativeExpressHandler.RenderCallback() {
            @Override
            public void onRenderFail(String msg, int code) {
                notifyATLoadFail("" + code, msg);
            }

            @Override
            public void onRenderSuccess(List<MobrainATNativeExpressHandler.TTNativeExpressAdWrapper> adList) {

                List<CustomNativeAd> nativeAdList = new ArrayList<>();
                List<TTFeedAd> ttFeedAdList = new ArrayList<>();

                for (MobrainATNativeExpressHandler.TTNativeExpressAdWrapper wrapper : adList) {
                    // Each wrapper carries the rendered width and height, which the express ad
                    // object keeps alongside the feed ad.
                    nativeAdList.add(new MobrainATExpressNativeAd(wrapper.ttFeedAd, wrapper.expressWidth,
                            wrapper.expressHeight));
                    ttFeedAdList.add(wrapper.ttFeedAd);
                }
                CustomNativeAd[] nativeAds = nativeAdList.toArray(new CustomNativeAd[nativeAdList.size()]);
                notifyLoadSuccess(ttFeedAdList, nativeAds);
            }
        });
    }

    /**
     * Self-rendered ads need no render step, so each one is wrapped at once with the display
     * options from config.
     */
    void createNativeAds(Context context, List<? extends TTFeedAd> ads) {

        List<CustomNativeAd> nativeAdList = new ArrayList<>();
        for (TTFeedAd ttTTFeedAd : ads) {
            nativeAdList.add(new MobrainATNativeAd(context, ttTTFeedAd, config.canInterrupt,
                    config.videoPlayBitmap, config.videoPlaySize));
        }
        CustomNativeAd[] nativeAds = nativeAdList.toArray(new CustomNativeAd[nativeAdList.size()]);
        notifyLoadSuccess(ads, nativeAds);
    }

    private void notifyLoadSuccess(List<? extends TTFeedAd> ads, CustomNativeAd... nativeAds) {
        // If either list is empty, for example when a render succeeds with zero wrappers, a
        // failure is reported instead of an empty success.
        if (ads.size() == 0 || nativeAds.length == 0) {
            notifyATLoadFail("", "Ad list is empty.");
            return;
        }
        // The ads list is only used for the size check; only the wrapped CustomNativeAd array
        // reaches the listener.
        if (mLoadListener != null) {
            mLoadListener.onAdCacheLoaded(nativeAds);
        }
    }

    @Override
    public void destory() {
    }
}
