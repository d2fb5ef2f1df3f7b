/*
 * Custom mediation reward video adapter that loads a GDT RewardVideoAD and relays its events to
 * the mediation layer. load builds the ad on a new thread from the config's slot id and starts
 * loading. The listener maps the SDK's load, cache, show, click, complete, close, reward and error
 * events onto the base class's call* methods. showAd and isReadyCondition then work on the
 * rewardVideoAD that load stored, and isLoadSuccess tells onError whether a failure belongs to the
 * load or to playback.
 */
package com.fendatro.media.csj.adn;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.fendatro.media.utils.Log;

import java.util.Map;

public class GDTCustomRewardLoader extends MediationCustomRewardVideoLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardVideoAD rewardVideoAD;
    /**
     * Written in the SDK listener and read in onError; volatile makes the write visible to
     * whichever thread reads it.
     */
    private volatile boolean isLoadSuccess;

    @Override
    public void load(final Context context, final AdSlot adSlot, final MediationCustomServiceConfig mediationCustomServiceConfig) {
        // Loading runs on its own thread, so load returns to the mediation caller at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String posId;
                try {
                    // If reading the slot id throws, load failure is reported with code -1 and the
                    // method returns before any ad object is created.
                    posId = mediationCustomServiceConfig.getADNNetworkSlotId();
                } catch (Exception e) {
                    callLoadFail(-1, "get gdt posId fail");
                    return;
                }
                // The ad object is kept in the field so that showAd and isReadyCondition can use
                // it after loading.
                rewardVideoAD = new RewardVideoAD(context, posId, new RewardVideoADListener() {
                    @Override
                    public void onADLoad() {
                        // Set before callLoadSuccess, so any later onError is routed to the
                        // playback error callback.
                        isLoadSuccess = true;
                        callLoadSuccess();
                        Log.i("GDTCustomRewordLoader onADLoad");
                    }

                    @Override
                    public void onVideoCached() {
                        callAdVideoCache();
                        Log.i("GDTCustomRewordLoader onVideoCached");
                    }

                    @Override
                    public void onADShow() {
                        // Only onADShow reports the show to mediation; onADExpose below just logs.
                        callRewardVideoAdShow();
                        Log.i("GDTCustomRewordLoader onADShow");
                    }

                    @Override
                    public void onADExpose() {
                        Log.i("GDTCustomRewordLoader onADExpose");
                    }

                    @Override
                    public void onReward(Map<String, Object> map) {
                        // The reward is reported as verified with amount 0 and no name or custom
                        // data; the SDK's map is not read.
                        callRewardVideoRewardVerify(new MediationRewardItem() {
                            @Override
                            public float getAmount() {
                                return 0;
                            }

                            @Override
                            public Map<String, Object> getCustomData() {
                                return null;
                            }

                            @Override
                            public String getRewardName() {
                                return null;
                            }

                            @Override
                            public boolean rewardVerify() {
                                return true;
                            }
                        });
                    }

                    @Override
                    public void onADClick() {
                        callRewardVideoAdClick();
                        Log.i("GDTCustomRewordLoader onADClick");
                    }

                    @Override
                    public void onVideoComplete() {
                        callRewardVideoComplete();
                        Log.i("GDTCustomRewordLoader onVideoComplete");
                    }

                    @Override
                    public void onADClose() {
                        callRewardVideoAdClosed();
                        Log.i("GDTCustomRewordLoader onADClose");
                    }

                    @Override
                    public void onError(AdError adError) {
                        // Before the load succeeded the error is the load's and goes to the load
                        // fail callback with its code and message; after it, to the video error.
                        if (isLoadSuccess) {
                            callRewardVideoError();
                        } else {
                            callLoadFail(adError.getErrorCode(), adError.getErrorMsg());
                        }
                        Log.i("GDTCustomRewordLoader onError:" + adError.getErrorCode() + ", " + adError.getErrorMsg());
                    }
                });

                // loadAD starts the request; its result arrives through the listener above, not
                // through a return value.
                rewardVideoAD.loadAD();

            }
        }).start();
    }

    @Override
    public void showAd(Activity activity) {
        // The ad is shown only if it has not been shown yet and is still valid; otherwise this
        // only logs and no mediation callback is made.
        if (!rewardVideoAD.hasShown()) {
            if (rewardVideoAD.isValid()) {
                Log.i("GDTCustomRewordLoader showAd");
                rewardVideoAD.showAD();
            } else {
                Log.i("GDTCustomRewordLoader showAd not valid");
            }
        } else {
            Log.i("GDTCustomRewordLoader showAd has shown");
        }
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // Readiness depends on isValid() alone: valid maps to AD_IS_READY, and anything else maps
        // to AD_IS_NOT_READY.
        if (rewardVideoAD.isValid()) {
            Log.i("GDTCustomRewordLoader isReadyCondition valid");
            return MediationConstant.AdIsReadyStatus.AD_IS_READY;
        }
        Log.i("GDTCustomRewordLoader isReadyCondition not valid");
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }
}
