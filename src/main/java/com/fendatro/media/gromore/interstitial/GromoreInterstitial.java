/*
 * Loads and shows a full-screen interstitial ad through the mediation SDK. loadInterstitial
 * preloads it and reports the result to an ICommonLoadCallback. showInterstitial either shows an
 * ad that is already cached or starts a load with a null load callback. In that second case,
 * caching the ad shows it at once. While the ad is on screen, its events are passed to
 * IWzAdwardCallbackWrapper: a completed video counts as success, closing or skipping counts as
 * skip, and show or video failures count as errors. The activity and both callbacks are kept in
 * fields that the load and show steps share.
 */
package com.fendatro.media.gromore.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.fendatro.media.IWzAdwardCallbackWrapper;
import com.fendatro.media.common.ICommonLoadCallback;
import com.fendatro.media.contact.Interstitial.IInterstitial;
import com.fendatro.media.gromore.common.BaseGromore;
import com.fendatro.media.status.Status;
import com.fendatro.media.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class GromoreInterstitial extends BaseGromore implements IInterstitial {


    private String TAG = "GromoreInterstitial ";
    private GMInterstitialFullAd mGMInterstitialFullAd;
    private String id;
    /**
     * Set only by loadInterstitial, and used both to build the ad and to show it.
     */
    private Activity activity;
    private ICommonLoadCallback iCommonLoadCallback;
    private IWzAdwardCallbackWrapper iWzAdwardCallbackWrapper;
    /**
     * Set when the ad is cached, not merely loaded, and reset when that ad is shown or destroyed.
     */
    boolean isLoaded = false;

    public GromoreInterstitial(String id) {
        this.id = id;
    }

    private void loadInner() {
        // Each load builds a fresh ad object from the stored activity and id.
        mGMInterstitialFullAd = new GMInterstitialFullAd(activity, id);

        Map<String, String> customData = new HashMap<>();
        customData.put("gdt","gdt custom data");

        // Slot settings: 600x600 images, half volume, a reward of 3 units, and bid notification
        // turned on.
        GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(600,600)
                .setVolume(0.5f)
                .setUserID("user123")
                .setCustomData(customData)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setOrientation(2)
                .setBidNotify(true)
                .build();

        mGMInterstitialFullAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullAdLoad() {
                Log.i(TAG + "onInterstitialFullAdLoad");
            }

            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                Log.i(TAG + "onInterstitialFullLoadFail, code =  " + adError.code + " msg = " + adError.message);

                // A preload reports failure to its load callback; a load started by
                // showInterstitial reports it to the show wrapper instead.
                if (iCommonLoadCallback != null) {
                    iCommonLoadCallback.onShowError(adError.code, adError.message);
                }else {
                    iWzAdwardCallbackWrapper.onShowError(adError.code,adError.message);
                }
            }

            @Override
            public void onInterstitialFullCached() {
                Log.i(TAG + "onInterstitialFullCached");
                // isLoaded is set here rather than in onInterstitialFullAdLoad, so show paths only
                // see an ad that is cached.
                isLoaded = true;
                if (iCommonLoadCallback!=null){
                    Log.i(TAG + "onInterstitialFullCached iCommonLoadCallback.onLoaded()");
                    iCommonLoadCallback.onLoaded();
                }else {
                    Log.i(TAG + "onInterstitialFullCached showInterstitialInner");
                    // Reached when showInterstitial started the load, so the ad is shown as soon
                    // as it is cached.
                    showInterstitialInner();
                }
            }
        });
    }

    /**
     * If the ad is not ready, nothing is shown and neither callback is told.
     */
    private void showInterstitialInner() {
        //判断当前广告是否准备好
        if (mGMInterstitialFullAd.isReady()) {
            // The ad shows once, so the next showInterstitial loads again.
            isLoaded = false;
            //在获取到广告后展示
            mGMInterstitialFullAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
                @Override
                public void onAdOpened() {
                    Log.i(TAG + "onAdOpened");
                }

                @Override
                public void onInterstitialFullShow() {
                    Log.i(TAG + "onInterstitialFullShow");
                }

                @Override
                public void onAdLeftApplication() {
                    Log.i(TAG + "onAdLeftApplication");
                }

                @Override
                public void onInterstitialFullClosed() {
                    Log.i(TAG + "onInterstitialFullClosed");
                    // Closing is reported as skip, the same as a skipped video.
                    iWzAdwardCallbackWrapper.onShowSkip();
                }

                @Override
                public void onInterstitialFullClick() {
                    Log.i(TAG + "onInterstitialFullClick");
                }

                @Override
                public void onInterstitialFullShowFail(AdError adError) {
                    Log.i(TAG + "onInterstitialFullShowFail , code = " + adError.code + " msg = " + adError.message);
                    iWzAdwardCallbackWrapper.onShowError(adError.code,adError.message);
                }

                @Override
                public void onRewardVerify(RewardItem rewardItem) {
                    // Reward verification is only logged; the wrapper gets nothing here.
                    Log.i(TAG + "onRewardVerify");
                }

                @Override
                public void onVideoError() {
                    Log.i(TAG + "onVideoError");
                    // Any video error is reported with the fixed code 100000 and a fixed message,
                    // not the SDK's details.
                    iWzAdwardCallbackWrapper.onShowError(Status.ErrorCode.CUSTOMIZE_ERROR_CODE,Status.ErrorMsg.CUSTOMIZE_ERROR_MSG);
                }

                @Override
                public void onVideoComplete() {
                    Log.i(TAG + "onVideoComplete");
                    // Success is reported when the video completes; onInterstitialFullShow only
                    // logs.
                    iWzAdwardCallbackWrapper.onShowSuccess();
                }

                @Override
                public void onSkippedVideo() {
                    Log.i(TAG + "onSkippedVideo");
                    iWzAdwardCallbackWrapper.onShowSkip();
                }
            });
            // Shows on the activity stored by loadInterstitial, not on the one passed to
            // showInterstitial.
            mGMInterstitialFullAd.showAd(activity);
        }
    }

    public void loadAdWithCallback() {
        // Reuses the activity, id and callbacks already stored in fields.
        loadInner();
    }

    public void loadInterstitial(Activity activity, ICommonLoadCallback iCommonLoadCallback) {
        this.activity = activity;
        this.iCommonLoadCallback = iCommonLoadCallback;

        // Without mediation config, loadConfig runs in place of a load.
        if (!GMMediationAdSdk.configLoadSuccess()) {
            loadConfig();
        } else {
            loadInner();
        }
    }

    @Override
    public void onDestroy() {
        if (mGMInterstitialFullAd != null) {
            mGMInterstitialFullAd.destroy();
        }
        // Clearing the callbacks and the activity keeps them from being held after destroy.
        this.iWzAdwardCallbackWrapper = null;
        this.iCommonLoadCallback = null;
        this.activity = null;
        isLoaded = false;
        super.onDestroy();
    }

    public void showInterstitial(Activity activity, IWzAdwardCallbackWrapper iWzAdwardCallbackWrapper) {
        this.iWzAdwardCallbackWrapper = iWzAdwardCallbackWrapper;
        // The activity argument is used only when no ad is cached, and it is passed to
        // loadInterstitial together with a null load callback.
        if (isLoaded==false){
            loadInterstitial(activity,null);
        }else {
            showInterstitialInner();
        }
    }
}
