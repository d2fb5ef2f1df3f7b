package com.fendatro.media.ks.reward;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInnerAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.fendatro.media.IWzAdwardCallbackWrapper;
import com.fendatro.media.common.ICommonLoadCallback;
import com.fendatro.media.contact.reward.IReward;
import com.fendatro.media.utils.Log;

import java.util.List;

/**
 * Rewarded video slot. loadRewardVideo with a callback preloads, and showRewardVideo either shows
 * the loaded ad or loads and then shows it.
 */
public class KsReward implements IReward {

    private String TAG = "KsReward ";

    private Activity activity;

    String id;
    IWzAdwardCallbackWrapper iWzAdwardCallbackWrapper;
    List<KsRewardVideoAd> adList;
    boolean isLoaded;
    ICommonLoadCallback iCommonLoadCallback;

    public KsReward(String id) {
        this.id = id;
    }

    /**
     * 激励视频监听
     */
    private void setRewardListener(KsRewardVideoAd rewardVideoAd) {
        // Events from inner ads are only logged and never reach the wrapper.
        rewardVideoAd.setInnerAdInteractionListener(new KsInnerAd.KsInnerAdInteractionListener() {
            @Override
            public void onAdShow(KsInnerAd ksInnerAd) {
                Log.i(TAG + "激励视频内部广告曝光" + ksInnerAd.getType());
            }

            @Override
            public void onAdClicked(KsInnerAd ksInnerAd) {
                Log.i(TAG + "激励视频内部广告点击" + ksInnerAd.getType());
            }
        });
        // The wrapper gets onShowSuccess once, at play end; play start is only logged, so a user
        // who leaves early is reported by dismiss. Dismiss and skip-to-end report onShowSkip.
        rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onPageDismiss() {
                Log.i(TAG + "激励视频广告关闭");
                iWzAdwardCallbackWrapper.onShowSkip();
            }

            @Override
            public void onVideoPlayError(int playError, int playerError) {
                Log.i(TAG + "激励视频广告播放出错");
                // The message is three spaces, then playerError, then fixed text. For example,
                // playerError 5 gives "   5" followed by that text.
                iWzAdwardCallbackWrapper.onShowError(playError, "   " + playerError + "激励视频广告播放出错");
            }

            @Override
            public void onVideoPlayEnd() {
                Log.i(TAG + "激励视频广告播放完成");
                iWzAdwardCallbackWrapper.onShowSuccess();
            }

            @Override
            public void onVideoPlayStart() {
                Log.i(TAG + "激励视频广告播放开始");
            }

            @Override
            public void onVideoSkipToEnd(long skipToTimestampMs) {
                Log.i(TAG + "激励视频广告跳过播放完成");
                iWzAdwardCallbackWrapper.onShowSkip();
            }

            // Reward verification is only logged. No wrapper callback marks the reward itself.
            @Override
            public void onRewardVerify() {
                Log.i(TAG + "激励视频广告获取激励");
            }

            @Override
            public void onRewardStepVerify(int taskType, int currentTaskStatus) {

            }

            @Override
            public void onExtraRewardVerify(int rewardType) {

            }

            @Override
            public void onAdClicked() {
                Log.i(TAG + "激励视频广告点击");
            }
        });
        // The play-again listener mirrors the main one and reports to the same wrapper. Its log
        // lines carry PREFIX so the two flows can be told apart.
        rewardVideoAd.setRewardPlayAgainInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

            private static final String PREFIX = "再看一个";

            @Override
            public void onPageDismiss() {
                Log.i(TAG + PREFIX + "激励视频广告关闭");
                iWzAdwardCallbackWrapper.onShowSkip();
            }

            @Override
            public void onVideoPlayError(int playError, int playerError) {
                Log.i(TAG + PREFIX + "激励视频广告播放出错");
                iWzAdwardCallbackWrapper.onShowError(playError, "   " + playerError + "激励视频广告播放出错");
            }

            @Override
            public void onVideoPlayEnd() {
                Log.i(TAG + PREFIX + "激励视频广告播放完成");
                iWzAdwardCallbackWrapper.onShowSuccess();
            }

            @Override
            public void onVideoPlayStart() {
                Log.i(TAG + PREFIX + "激励视频广告播放开始");
            }

            @Override
            public void onVideoSkipToEnd(long skipToTimestampMs) {
                Log.i(TAG + PREFIX + "激励视频广告跳过播放完成");
                iWzAdwardCallbackWrapper.onShowSkip();
            }

            @Override
            public void onRewardVerify() {
                Log.i(TAG + PREFIX + "激励视频广告获取激励");
            }

            @Override
            public void onRewardStepVerify(int taskType, int currentTaskStatus) {

            }

            @Override
            public void onExtraRewardVerify(int rewardType) {

            }

            @Override
            public void onAdClicked() {
                Log.i(TAG + PREFIX + "激励视频广告点击");
            }
        });
    }

    private void showRewardVideoAd() {
        // A loaded list is shown once: the next showRewardVideo loads a fresh one. A null or
        // empty list returns without any callback, so the wrapper never hears about it.
        isLoaded = false;
        if (adList == null || adList.isEmpty()) {
            return;
        }
        KsRewardVideoAd rewardVideoAd = adList.get(0);
        // Listeners are set again on every show and always target the first ad in the list.
        setRewardListener(rewardVideoAd);
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .showLandscape(false)
                .build();
        // activity is set only by showRewardVideo, so a show needs that call first. After
        // onDestroy it is null and the load callback doesn't show.
        rewardVideoAd.showRewardVideoAd(activity, config);
    }

    @Override
    public void loadRewardVideo(final ICommonLoadCallback iCommonLoadCallback) {
        this.iCommonLoadCallback = iCommonLoadCallback;

        // id must parse as a long, or Long.valueOf throws NumberFormatException.
        long posId = Long.valueOf(id);
        KsScene kSScene = new KsScene.Builder(posId)
                .setBackUrl("ksad://returnback")
                .screenOrientation(1)
                .rewardCallbackExtraData(null)
                .build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(kSScene, new KsLoadManager.RewardVideoAdListener() {
            // 请求广告失败
            @Override
            public void onError(int code, String msg) {
                Log.i(TAG + " code = " + code + " msg = " + msg);
                // Preloads report errors to the load callback. Loads started by showRewardVideo
                // report them to the show wrapper, unless onDestroy has cleared it.
                if (iCommonLoadCallback!= null) {
                    iCommonLoadCallback.onShowError(code, msg);
                }else if (iWzAdwardCallbackWrapper != null) {
                    iWzAdwardCallbackWrapper.onShowError(code, msg);
                }
            }

            @Override
            public void onRewardVideoResult(List<KsRewardVideoAd> list) {

            }

            // 请求广告成功
            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                Log.i(TAG +"onRewardVideoAdLoad");
                // isLoaded becomes true even for an empty list. A later showRewardVideo then goes
                // straight to showRewardVideoAd, which returns silently; the show after it loads.
                isLoaded = true;
                adList = list;
                // After onDestroy (no activity) the ad is kept for a later show, not shown.
                if (iCommonLoadCallback != null) {
                    Log.i(TAG + "onRewardVideoAdLoad iCommonLoadCallback.onLoaded()");
                    iCommonLoadCallback.onLoaded();
                } else if (activity != null) {
                    Log.i(TAG + "onRewardVideoAdLoad showRewardVideoAd");
                    showRewardVideoAd();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // isLoaded is not cleared, so a show after destroy of a preloaded, unshown ad reaches
        // showRewardVideoAd with a null list and returns without any callback.
        activity = null;
        iWzAdwardCallbackWrapper = null;
        iCommonLoadCallback = null;
        adList = null;
    }

    @Override
    public void showRewardVideo(Activity activity, IWzAdwardCallbackWrapper iWzAdwardCallbackWrapper) {
        this.activity = activity;
        // Activity and wrapper are stored before loading because both the load error path and the
        // show path read them.
        this.iWzAdwardCallbackWrapper = iWzAdwardCallbackWrapper;
        if (!isLoaded) {
            loadRewardVideo(null);
        } else {
            showRewardVideoAd();
        }
    }

}
