/*
 * Loads and shows a full-screen video ad as an interstitial for the mediation framework.
 * loadCustomNetworkAd checks for an Activity and reads config through parseConfig. It then waits
 * for MobrainATInitManager to initialize the SDK and requests a full-screen video with a mute flag
 * and optional user fields. Success is reported only once the ad is cached, when it is stored in
 * fullScreenAd. show attaches the interaction listener and plays the ad if isAdReady holds, and
 * destory releases it through its mediation manager.
 */
package com.anythink.network.mobrain;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import java.util.Map;

public class MobrainATInterstitialAdapter extends CustomInterstitialAdapter {


    String placementId;
    MobrainATConfig config;
    /**
     * Built at show time by onAdShow, so it is null before the first impression.
     */
    private Map<String, Object> networkInfo;

    /**
     * Set only by the cached callback; both isAdReady and show depend on it.
     */
    private TTFullScreenVideoAd fullScreenAd;

    @Override
    public void destory() {
        // Release goes through the mediation manager and is skipped when there is no ad or no
        // manager.
        if (fullScreenAd != null && fullScreenAd.getMediationManager() != null) {
            fullScreenAd.getMediationManager().destroy();
        }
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
    public boolean isAdReady() {
        // Ready means an ad has been cached and its mediation manager reports it ready.
        return fullScreenAd != null && fullScreenAd.getMediationManager().isReady();
    }

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {

        // The Activity is needed for the createAdNative call in the init callback.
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
                // The ad is muted only when config.videoSound is 0; any other value, such as 1,
                // requests sound.
                AdSlot.Builder slotBuilder = new AdSlot.Builder()
                        .setCodeId(placementId)
                        .setImageAcceptedSize(config.mWidth, config.mHeight)
                        .setMediationAdSlot(new MediationAdSlot.Builder()
                                .setMuted(config.videoSound == 0).build()); //是否静音

                // User id and user data are added only when non-empty, so blank values are left
                // off the slot.
                if (!TextUtils.isEmpty(config.mUserId)) {
                    slotBuilder.setUserID(config.mUserId);
                }

                if (!TextUtils.isEmpty(config.mUserData)) {
                    slotBuilder.setUserData(config.mUserData);
                }

                AdSlot adSlot = slotBuilder.build();

                //创建广告请求
                TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative((Activity) context);
                //请求广告
                ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        notifyATLoadFail("" + code, message);
                    }

                    // Nothing is done on load; success is reported only from the cached callback
                    // below, so the framework hears of the ad once it is cached.
                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    }

                    // This overload receives no ad object, so there is nothing to store and it
                    // stays empty.
                    @Override
                    public void onFullScreenVideoCached() {
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                        // Stored before notifying so that isAdReady can already be true when the
                        // framework reacts.
                        fullScreenAd = ad;

                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded();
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

        config = new MobrainATConfig(context, serverExtra);
        // Interstitial extras supply the sizes, the sound flag and the user fields read in the
        // init callback.
        config.parseInterstitialExtra(localExtra);

        return true;
    }

    @Override
    public void show(Activity activity) {

        // If no ad is ready, show does nothing and reports no failure.
        if (isAdReady()) {
            // The listener is set just before playing, so impression events from this ad reach
            // this adapter's mImpressListener.
            fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    // Network info is built from the shown ad at impression time, which is when
                    // getNetworkInfoMap first returns a value.
                    networkInfo = MobrainATConst.buildNetworkInfoMap(fullScreenAd);
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdShow();
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdClicked();
                    }
                }

                @Override
                public void onAdClose() {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdVideoEnd();
                    }
                }

                // Skips are not forwarded; only show, click, close and video end reach the
                // listener.
                @Override
                public void onSkippedVideo() {

                }

            });
            fullScreenAd.showFullScreenVideoAd(activity);
        }
    }
}
