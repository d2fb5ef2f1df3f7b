/*
 * Custom mediation reward video adapter for KsAdSDK. load parses the slot id and requests ads
 * through KsLoadManager on a new thread, then keeps the first ad returned. It reports load
 * success, with an eCPM when client bidding is on, and attaches an interaction listener that
 * forwards click, close, error, complete, skip, show and reward events to the mediation base
 * class. isReadyCondition checks the stored ad on a helper thread with a 500 ms limit, and showAd
 * plays the stored ad, so both depend on load having set mKsRewardVideoAd first.
 */
package com.fendatro.media.csj.adn;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.fendatro.media.utils.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 快手激励视频
 */
public class KsCustomRewardLoader extends MediationCustomRewardVideoLoader {

    /**
     * 是否为客户端竞价（bidding类型为1）
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    /**
     * Set only when a load returns a non-empty list; read by isReadyCondition and showAd.
     */
    private KsRewardVideoAd mKsRewardVideoAd;

    @Override
    public void load(final Context context, final AdSlot adSlot, final MediationCustomServiceConfig mediationCustomServiceConfig) {
        // Runs on a new thread so load returns at once; results are reported from the SDK listener
        // callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
                // If getLoadManager returns null, the thread ends without calling either
                // callLoadSuccess or callLoadFail.
                if (ksLoadManager != null) {

                    long posId = 0;
                    try {
                        // The slot id must parse as a decimal long, so "12345" becomes 12345L; a
                        // null or non-numeric id reports load failure -1 and stops.
                        posId = Long.parseLong(mediationCustomServiceConfig.getADNNetworkSlotId());
                    } catch (Exception e) {
                        callLoadFail(-1, "fail");
                        return;
                    }
                    KsScene scene = new KsScene.Builder(posId)
                            .build();
                    ksLoadManager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            // Request errors pass the SDK's code and message straight to the load
                            // failure callback.
                            callLoadFail(code, msg);
                            Log.i("KsCustomRewordLoader onError:" + code + ", " + msg);
                        }

                        // Only onRewardVideoAdLoad decides the load outcome; this callback does
                        // nothing.
                        @Override
                        public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {
                        }

                        @Override
                        public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                            Log.i("KsCustomRewordLoader onRewardVideoAdLoad:" + list);
                            // A null or empty list falls to the else branch and reports failure -2
                            // "no data"; otherwise only the first ad is kept.
                            if (list != null && list.size() > 0) {
                                mKsRewardVideoAd = list.get(0);
                                // With client bidding, load success carries the ad's eCPM as a
                                // double.
                                if (isClientBidding()) {
                                    // 负的ecpm按0上报
                                    double ecpm = mKsRewardVideoAd.getECPM();
                                    // For example, an eCPM of -3.5 is reported as 0, while 150.0
                                    // is passed unchanged.
                                    if (ecpm < 0) {
                                        ecpm = 0;

                                    }
                                    callLoadSuccess(ecpm);
                                } else {
                                    // Without client bidding, no price is passed with the load
                                    // success.
                                    callLoadSuccess();
                                }
                                // Playback events reach mediation only through this listener,
                                // which stays attached to the stored ad that showAd plays.
                                mKsRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                                    @Override
                                    public void onAdClicked() {
                                        callRewardVideoAdClick();

                                    }

                                    @Override
                                    public void onPageDismiss() {
                                        // Dismissal of the ad page is reported as the ad being
                                        // closed.
                                        callRewardVideoAdClosed();

                                    }

                                    @Override
                                    public void onVideoPlayError(int code, int extra) {
                                        // Playback errors go to the video error callback; code and
                                        // extra are only logged.
                                        callRewardVideoError();
                                        Log.i("KsCustomRewordLoader onVideoPlayError:" + code + ", " + extra);

                                    }

                                    @Override
                                    public void onVideoPlayEnd() {
                                        // The end of playback reports the video as complete.
                                        callRewardVideoComplete();

                                    }

                                    @Override
                                    public void onVideoSkipToEnd(long skipToEndTime) {
                                        // Skipping to the end reports a skipped video;
                                        // skipToEndTime is not used.
                                        callRewardVideoSkippedVideo();

                                    }

                                    @Override
                                    public void onVideoPlayStart() {
                                        // The start of playback is reported to mediation as the ad
                                        // being shown.
                                        callRewardVideoAdShow();

                                    }

                                    @Override
                                    public void onRewardVerify() {
                                        // Reward amount and name come from the mediation slot of
                                        // the AdSlot passed to load. They default to 0 and an
                                        // empty string when adSlot or its mediation slot is null.
                                        float rewardAmount = 0;
                                        if (adSlot != null && adSlot.getMediationAdSlot() != null) {
                                            rewardAmount = adSlot.getMediationAdSlot().getRewardAmount();
                                        }
                                        String rewardName = "";
                                        if (adSlot != null && adSlot.getMediationAdSlot() != null) {
                                            rewardName = adSlot.getMediationAdSlot().getRewardName();
                                        }
                                        // Final copies are needed because rewardAmount and
                                        // rewardName are reassigned and so cannot be captured by
                                        // the anonymous class below.
                                        final float finalRewardAmount = rewardAmount;
                                        final String finalRewardName = rewardName;
                                        callRewardVideoRewardVerify(new MediationRewardItem() {
                                            @Override
                                            public float getAmount() {
                                                return finalRewardAmount;
                                            }

                                            @Override
                                            public Map<String, Object> getCustomData() {
                                                return null;
                                            }

                                            @Override
                                            public String getRewardName() {
                                                return finalRewardName;
                                            }

                                            @Override
                                            public boolean rewardVerify() {
                                                return true;
                                            }
                                        });
                                    }

                                    // Builds the same reward item as the no-argument
                                    // onRewardVerify; the map argument is not read.
                                    public void onRewardVerify(Map<String, Object> map) {
                                        float rewardAmount = 0;
                                        if (adSlot != null && adSlot.getMediationAdSlot() != null) {
                                            rewardAmount = adSlot.getMediationAdSlot().getRewardAmount();
                                        }
                                        String rewardName = "";
                                        if (adSlot != null && adSlot.getMediationAdSlot() != null) {
                                            rewardName = adSlot.getMediationAdSlot().getRewardName();
                                        }
                                        final float finalRewardAmount = rewardAmount;
                                        final String finalRewardName = rewardName;
                                        callRewardVideoRewardVerify(new MediationRewardItem() {
                                            @Override
                                            public float getAmount() {
                                                return finalRewardAmount;
                                            }

                                            @Override
                                            public Map<String, Object> getCustomData() {
                                                return null;
                                            }

                                            @Override
                                            public String getRewardName() {
                                                return finalRewardName;
                                            }

                                            @Override
                                            public boolean rewardVerify() {
                                                return true;
                                            }
                                        });
                                    }

                                    // Extra and step reward events are not forwarded to mediation.
                                    @Override
                                    public void onExtraRewardVerify(int i) {

                                    }

                                    @Override
                                    public void onRewardStepVerify(int verifyStatus, int subRewardTimes) {

                                    }
                                });
                            } else {
                                callLoadFail(-2, "no data");
                            }

                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // A new single-thread executor is created on each call so that the check can be bounded by
        // a timeout.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<MediationConstant.AdIsReadyStatus> future = executor.submit(new Callable<MediationConstant.AdIsReadyStatus>() {
            @Override
            public MediationConstant.AdIsReadyStatus call() throws Exception {
                // Ready only when load stored an ad and the SDK reports it enabled; a null ad
                // gives AD_IS_NOT_READY.
                if (mKsRewardVideoAd != null && mKsRewardVideoAd.isAdEnable()) {
                    return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                }
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        });
        try {
            // Waits at most 500 ms; a timeout, an interruption or an exception in the check is
            // caught below and yields AD_IS_NOT_READY.
            MediationConstant.AdIsReadyStatus adIsReadyStatus = future.get(500, TimeUnit.MILLISECONDS);
            if (adIsReadyStatus != null) {
                return adIsReadyStatus;
            }
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void showAd(Activity activity) {
        // Plays the ad kept by load; its events come back through the interaction listener
        // attached in onRewardVideoAdLoad.
        mKsRewardVideoAd.showRewardVideoAd(activity, null);
        Log.i("KsCustomRewordLoader showAd");
    }
}
