/*
 * Loads one express banner through the ad SDK and exposes its view to the mediation banner
 * contract. After the Activity check and parseConfig, MobrainATInitManager initializes the SDK and
 * a banner express request is made. The first returned ad is kept in expressAd and its view in
 * bannerView before the cache-loaded callback fires. Clicks and shows go to the impression
 * listener. On show, the network info map is built and a dislike callback is bound, and choosing a
 * dislike option reports the banner closed. destory releases expressAd.
 */
package com.anythink.network.mobrain;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;
import java.util.Map;

public class MobrainATBannerAdapter extends CustomBannerAdapter {

    /**
     * The log tag comes from the runtime class name, so a subclass logs under its own name.
     */
    private final String tag = getClass().getSimpleName();

    String placementId;
    MobrainATConfig config;
    /**
     * Stays null until the first onAdShow fills it from expressAd.
     */
    private Map<String, Object> networkInfo;

    /**
     * Kept so destory can release it and bindDislike can attach the dislike callback to it.
     */
    private TTNativeExpressAd expressAd;
    /**
     * Null until a load succeeds; the framework reads it through getBannerView.
     */
    private View bannerView;

    @Override
    public void destory() {
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public Map<String, Object> getNetworkInfoMap() {
        return networkInfo;
    }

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

        // createAdNative below needs an Activity, so other contexts fail before any config is
        // read.
        if (!(context instanceof Activity)) {
            notifyATLoadFail("", "Gromore: context must be activity");
            return;
        }

        if (!parseConfig(context, serverExtra, localExtra)) {
            notifyATLoadFail("", "app_id or slot_id is empty!");
            return;
        }

        MobrainATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {

            @Override
            public void onSuccess() {
                // Only the code id and image size are set here; the width and height in config
                // come from parseBannerExtra.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(placementId)
                        .setImageAcceptedSize(config.mWidth, config.mHeight)
                        .build();

                TTAdSdk.getAdManager().createAdNative((Activity) context).loadBannerExpressAd(
                        adSlot, new TTAdNative.NativeExpressAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                notifyATLoadFail("" + code, message);
                            }

                            @Override
                            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                                if (list != null && list.size() > 0) {
                                    // Only the first ad is used; any further ads in the list are
                                    // ignored.
                                    expressAd = list.get(0);
                                    // The interaction listener is attached before the load is
                                    // reported, so it is in place before the framework can display
                                    // bannerView.
                                    expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                        @Override
                                        public void onAdClicked(View view, int type) {
                                            if (mImpressionEventListener != null) {
                                                mImpressionEventListener.onBannerAdClicked();
                                            }
                                        }

                                        @Override
                                        public void onAdShow(View view, int type) {
                                            // networkInfo is filled at show time, so
                                            // getNetworkInfoMap returns null until the banner has
                                            // been shown once.
                                            networkInfo = MobrainATConst.buildNetworkInfoMap(expressAd);
                                            // Binding waits until show because by then the view is
                                            // normally attached, so its parent chain can lead to
                                            // the hosting Activity.
                                            bindDislike(bannerView);
                                            if (mImpressionEventListener != null) {
                                                mImpressionEventListener.onBannerAdShow();
                                            }
                                        }

                                        @Override
                                        public void onRenderFail(View view, String msg, int code) {
                                        }

                                        @Override
                                        public void onRenderSuccess(View view, float width, float height) {
                                        }
                                    });
                                    // Set before onAdCacheLoaded so that getBannerView is non-null
                                    // when the framework reacts to the load.
                                    bannerView = expressAd.getExpressAdView();

                                    if (mLoadListener != null) {
                                        mLoadListener.onAdCacheLoaded();
                                    }
                                } else {
                                    // Reached both when the SDK returns null and when it returns
                                    // an empty list.
                                    notifyATLoadFail("", "Gromore banner load fail:banner load success, but list is null");
                                }
                            }
                        });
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

        // Banner extras are parsed into config; unlike the native adapter, no ad count is set.
        config = new MobrainATConfig(context, serverExtra);
        config.parseBannerExtra(localExtra);
        return true;
    }

    /**
     * 绑定dislike
     */
    private void bindDislike(View view) {
        try {
            // Walks up the parents to the first ViewGroup, since a plain ViewParent has no
            // context. For example, a banner placed in a FrameLayout stops at that FrameLayout and
            // uses its context.
            ViewParent parent = view.getParent();
            while (!(parent instanceof ViewGroup) && parent != null) {
                parent = parent.getParent();
            }
            if (parent != null) {
                Context context = ((ViewGroup) parent).getContext();
                if (context instanceof Activity) {
                    bindDislikeCallback((Activity) context, expressAd);
                } else {
                    Log.d(tag, "bindDislike fail:ATBannerView is not instanceof Activity");
                }
            } else {
                // With no ViewGroup parent, the banner view's own context is tried instead.
                if (view.getContext() instanceof Activity) {
                    bindDislikeCallback((Activity) view.getContext(), expressAd);
                } else {
                    Log.d(tag, "bindDislike fail:mActivity is not instanceof Activity");
                }
            }
        } catch (Throwable e) {
            // Any failure is logged and leaves the ad without a dislike callback, so it does not
            // propagate into the show callback.
            Log.e(tag, "bindDislike fail:" + e.getMessage());
        }
    }

    /**
     * 注册DislikeCallback
     */
    private void bindDislikeCallback(Activity activity, TTNativeExpressAd ad) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Any dislike choice, whatever its position or value, reports the banner as
                // closed.
                if (mImpressionEventListener != null) {
                    mImpressionEventListener.onBannerAdClose();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
