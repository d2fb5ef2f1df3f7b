/*
 * Loads and plays one SDK reward video and turns its listener events into this project's load,
 * price and play callbacks. loadRewardVideo sets currentState to LoadAndCallback and builds a
 * WMRewardAd. That ad's first successful load reports the highest cached eCPM to
 * iComparePriceCallback, moves to LoadSuccessAndCallback and calls loadCallback. showRewardVideo
 * then plays the ready ad. If the ad is not ready, it reloads once in LoadAndShowDirectly state
 * and shows the ad as soon as that load succeeds. The show path and the listener, which runs later
 * on SDK events, share currentState, the ad object and both callbacks.
 */
package com.fendatro.media.tobid.reward;

import android.app.Activity;

import com.fendatro.advert.common.BaseAd;
import com.fendatro.advert.common.BaseReward;
import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.callback.IWzAdwardCallbackWrapper;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.sdk.AppInfo;
import com.fendatro.advert.common.util.MD5;
import com.fendatro.media.utils.Log;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.reward.WMRewardAd;
import com.velrilio.sdk.reward.WMRewardAdListener;
import com.velrilio.sdk.reward.WMRewardAdRequest;
import com.velrilio.sdk.reward.WMRewardInfo;

import java.util.List;
import java.util.Random;

public class ToBidReward extends BaseReward {
    /**
     * Built anew by each loadAdImpl call. It is null before the first load, after a failed first
     * load and after onDestroy, and loadRewardVideoInner checks for that null before loading.
     */
    private WMRewardAd mRewardVideoAd;
    /**
     * Set only by loadRewardVideo and passed unchanged with every load and play callback.
     */
    private String ad_life_id;
    private ICommonLoadCallback loadCallback;
    private IWzAdwardCallbackWrapper showCallback;
    /**
     * Holds what onVideoRewarded reported during the current show and is passed to onPlayClose,
     * so a close with no reward callback in that show reports false.
     */
    private boolean reward;

    /**
     * Sent through onPlayError when the ad object is null (rewardNullCode) or still not ready
     * after the one reload (noreadyErrorCode). They are protected, so subclasses may change them.
     */
    protected int noreadyErrorCode = 123456;
    protected int rewardNullCode = 123457;

    protected String noreadyErrorMsg = "noreadyErrorMsg";
    protected String rewardNullErrorMsg = "rewardNullErrorMsg";
    /**
     * Only raised, never reset, so only the first not-ready show in this object's life reloads;
     * any later one reports noreadyErrorCode.
     */
    private int repeatTimesForNotready = 0;


    @Override
    public void showRewardVideo(Activity activity, WzAdParams wzAdParams, IWzAdwardCallbackWrapper showCallback) {
        // The callback is stored before the state check because the listener uses it later. In any
        // other state, such as a load still pending, nothing else happens.
        this.showCallback = showCallback;

        if (currentState == BaseAd.State.LoadAndShowDirectly) {
            // Loads only if no ad object exists, reusing the loadCallback stored by the earlier
            // load. The success listener then shows the ad, because the state is not
            // LoadAndCallback.
            loadRewardVideoInner(activity, wzAdParams, loadCallback);
        } else if (currentState == BaseAd.State.LoadSuccessAndCallback) {
            showRewardInner(activity, wzAdParams);
        }
    }


    /**
     * Expects showCallback to be set, since the null-ad branch calls it without a check. Example:
     * after onDestroy, a show in LoadSuccessAndCallback reaches here with a null ad and reports
     * rewardNullCode.
     */
    private void showRewardInner(final Activity activity, final WzAdParams wzAdParams) {
        if (mRewardVideoAd == null) {
            showCallback.onPlayError(wzAdParams, rewardNullCode, rewardNullErrorMsg, ad_life_id);
        } else if (!mRewardVideoAd.isReady()) {//广告暂未准备好

            if (repeatTimesForNotready == 0) {
                Log.i(" load again");
                repeatTimesForNotready++;
                // Switching state before reloading makes onVideoAdLoadSuccess show the ad instead
                // of reporting a load, and sends a load error to showCallback.
                currentState = BaseAd.State.LoadAndShowDirectly;
                loadAdImpl(activity, wzAdParams);
            } else {
                if (showCallback != null) {
                    showCallback.onPlayError(wzAdParams, noreadyErrorCode, noreadyErrorMsg, ad_life_id);
                }
            }

        } else {//加载成功
            if (showCallback != null) {
                showCallback.onPlayPrepare(wzAdParams, ad_life_id);
            }
            // Each show earns its own reward: only an onVideoRewarded during this show sets it.
            reward = false;
            mRewardVideoAd.show(activity, null);
        }
    }


    @Override
    public void loadRewardVideo(Activity activity, WzAdParams wzAdParams, String ad_life_id, ICommonLoadCallback loadCallback) {
        // 此处load viedo
        this.ad_life_id = ad_life_id;
        // LoadAndCallback marks this as the first load, so its success reports the price and
        // onLoaded rather than showing.
        currentState = BaseAd.State.LoadAndCallback;
        loadRewardVideoInner(activity, wzAdParams, loadCallback);
    }

    /**
     * 获取本地缓存视频中的最大价格
     */
    public float getMaxPriceFromAdInfoList(List<AdInfo> list) {

        // Starts at 0, so a null or empty list and all-negative prices give 0, and an eCPM that
        // does not parse counts as 0. Example: eCPMs "1.5", "x", "3" give 3.0.
        float floor_price = 0;

        if (list != null && list.size() > 0) {
            for (AdInfo adInfo : list) {
                float item_price = 0;
                try {
                    item_price = Float.parseFloat(adInfo.geteCPM());
                } catch (NumberFormatException e) {
                    Log.e("getMaxPriceFromAdInfoList exception: " + adInfo.geteCPM());
                }
                if (item_price > floor_price) {
                    floor_price = item_price;
                }
            }
        }


        return floor_price;
    }


    /**
     * Does nothing while an ad object exists, so a repeat call neither reloads nor replaces
     * loadCallback.
     */
    private void loadRewardVideoInner(final Activity activity, final WzAdParams wzAdParams, ICommonLoadCallback loadCallback) {
        if (mRewardVideoAd == null) {
            this.loadCallback = loadCallback;

            Log.i("siteid = " + wzAdParams.getSiteId());

            loadAdImpl(activity, wzAdParams);

        }
    }

    private void loadAdImpl(final Activity activity, final WzAdParams wzAdParams) {
        String siteId = wzAdParams.getSiteId();
        // Only the site id is set on the request; the two other arguments are null.
        WMRewardAdRequest request = new WMRewardAdRequest(siteId, null, null);

        // The listener is set before loadAd is called, since the load result arrives only through
        // it.
        mRewardVideoAd = new WMRewardAd(activity, request);
        mRewardVideoAd.setRewardedAdListener(new WMRewardAdListener() {

            @Override
            public void onVideoAdLoadSuccess(String info) {
                Log.i("tobid load success: " + info);

                if (currentState == BaseAd.State.LoadAndCallback) {//第一次加载广告

                    Log.i(" onRewardedVideoAdLoaded FirstLoad");
                    currentState = BaseAd.State.LoadSuccessAndCallback;

                    // The price is the highest eCPM among the ad's valid caches and is reported
                    // before onLoaded.
                    List<AdInfo> adInfos = mRewardVideoAd.checkValidAdCaches();

                    float max_price = getMaxPriceFromAdInfoList(adInfos);

                    Log.d("mRewardVideoAd maxPrice = " + max_price);

                    if (iComparePriceCallback != null) {
                        iComparePriceCallback.onComparePrice(max_price);
                    }

                    if (loadCallback != null) {
                        loadCallback.onLoaded(wzAdParams, ad_life_id);
                    }
                } else {//之前已经展示过占位图，加载好广告后自动展示
                    Log.i(" onRewardedVideoAdLoaded SecondLoad original load");
                    // Reached after the not-ready reload, when the state is LoadAndShowDirectly.
                    // If the ad is still not ready, the counter is already 1 and noreadyErrorCode
                    // is reported.
                    showRewardInner(activity, wzAdParams);
                }
            }

            @Override
            public void onVideoAdLoadError(WindMillError windMillError, String info) {
                Log.i(" onRewardedVideoAdFailed");
                Log.e("onVideoAdLoadError: " + windMillError.toString() + " " + info);

                //加载失败回调
                if (currentState == BaseAd.State.LoadAndShowDirectly) {//之前已经调用过show
                    // The ad object is kept here, so a later loadRewardVideoInner call does not
                    // load again.
                    if (showCallback != null) {
                        showCallback.onPlayError(wzAdParams, windMillError.getErrorCode(), windMillError.getMessage(), ad_life_id);
                    }
                } else {//之前还没有调用过show
                    // The failed ad object is let go, so a later load starts afresh; without a
                    // price comparer the loadCallback hears of the failure.
                    mRewardVideoAd.destroy();
                    mRewardVideoAd = null;
                    if (iComparePriceCallback != null) {
                        // -1 is below any price getMaxPriceFromAdInfoList returns, which is never
                        // under 0.
                        iComparePriceCallback.onComparePrice(-1);
                    } else if (loadCallback != null) {
                        loadCallback.onLoadedError(wzAdParams, windMillError.getErrorCode(), windMillError.getMessage(), ad_life_id);
                    }
                }

            }

            @Override
            public void onVideoAdPlayStart(AdInfo adInfo) {
                Log.i(" onRewardedVideoAdPlayStart");
                if (showCallback != null) {
                    showCallback.onPlayStart(wzAdParams, ad_life_id);
                }
            }

            @Override
            public void onVideoAdPlayError(WindMillError windMillError, String info) {
                Log.i(" onVideoAdPlayError");
                if (showCallback != null) {
                    showCallback.onPlayError(wzAdParams, windMillError.getErrorCode(), windMillError.getMessage(), ad_life_id);
                }
            }

            @Override
            public void onVideoAdPlayEnd(AdInfo adInfo) {
                Log.i(" onVideoAdPlayEnd");
                if (showCallback != null) {
                    showCallback.onPlayFinish(wzAdParams, ad_life_id);
                }


            }

            @Override
            public void onVideoAdClicked(AdInfo adInfo) {
                Log.i(" onVideoAdClicked");

                if (showCallback != null) {
                    // A fresh id per click: the MD5 of the app key, the current millis and a
                    // random number from 0 to 65534.
                    String ad_click_id = MD5.getMD5String(AppInfo.create().getFendatroAppKey() + System.currentTimeMillis() + new Random().nextInt(65535));

                    showCallback.onPlayClick(wzAdParams, ad_click_id, ad_life_id);
                }

            }

            @Override
            public void onVideoAdClosed(AdInfo adInfo) {
                Log.i(" onVideoAdClosed");
                // cpm stays empty when the close event carries a null adInfo.
                String cpm = "";
                if (adInfo != null) {
                    cpm = adInfo.geteCPM();
                }

                if (showCallback != null) {

                    showCallback.onPlayClose(wzAdParams, cpm, reward, ad_life_id);
                }
            }

            @Override
            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
                Log.i(" onVideoRewarded");

                // A later reward event in the same show overwrites the earlier value.
                reward = wmRewardInfo.isReward();

            }
        });


        mRewardVideoAd.loadAd();
    }

    @Override
    public void onDestroy() {
        // Releases the SDK ad and drops both callbacks. A later show then either reloads or, in
        // LoadSuccessAndCallback, reports rewardNullCode.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }

        showCallback = null;
        loadCallback = null;
    }
}
