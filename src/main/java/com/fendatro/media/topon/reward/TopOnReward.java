/*
 * Loads and shows a reward video through ATRewardVideoAd, moving currentState through the BaseAd
 * states. loadRewardVideo sets LoadAndCallback and starts a load; on success the state becomes
 * LoadSuccessAndCallback and the price and load callbacks are told. showRewardVideo then shows the
 * ad if it is ready; if not, the first time it switches to LoadAndShowDirectly and reloads, and
 * that load's success shows at once while its failure goes to the show callback. The reward flag
 * is cleared before each show, set by onReward and handed on with the close event.
 */
package com.fendatro.media.topon.reward;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.fendatro.advert.common.BaseAd;
import com.fendatro.advert.common.BaseReward;
import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.callback.IWzAdwardCallbackWrapper;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.sdk.AppInfo;
import com.fendatro.advert.common.util.MD5;
import com.fendatro.media.utils.Log;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class TopOnReward extends BaseReward {

    ATRewardVideoAd mRewardVideoAd;

    private boolean reward;

    private IWzAdwardCallbackWrapper showCallback;

    private ICommonLoadCallback loadCallback;
    private String ad_life_id;

    /**
     * Codes passed to onPlayError when no ad object exists (rewardNullCode) or when the ad is
     * still not ready after the one retry (noreadyErrorCode).
     */
    protected int noreadyErrorCode = 123456;
    protected int rewardNullCode = 123457;
    protected String noreadyErrorMsg = "noreadyErrorMsg";
    protected String rewardNullErrorMsg = "rewardNullErrorMsg";
    /**
     * Counts reloads after a not-ready show; it is never cleared in this class, so only the first
     * not-ready show in an object's life reloads and later ones report noreadyErrorCode at once.
     */
    private int repeatTimesForNotready = 0;

    @Override
    public void showRewardVideo(Activity activity, final WzAdParams wzAdParams, IWzAdwardCallbackWrapper iWzAdwardCallbackWrapper) {
        // showCallback is stored first so that listener events from any load, earlier or later,
        // reach this caller.
        showCallback = iWzAdwardCallbackWrapper;
        // In any other state, such as LoadAndCallback while the first load is still running, this
        // only stores the callback; that load's success then goes to the load callback and nothing
        // is shown.
        if (currentState == BaseAd.State.LoadAndShowDirectly) {
            // loadRewardVideoInner loads here only when no ad object exists yet.
            loadRewardVideoInner(activity, wzAdParams, loadCallback);
        } else if (currentState == BaseAd.State.LoadSuccessAndCallback) {
            showRewardInner(activity, wzAdParams);
        }
    }


    private void showRewardInner(Activity activity, WzAdParams wzAdParams) {
        // The scenario is entered with the code id on every show attempt, whichever branch
        // follows.
        ATRewardVideoAd.entryAdScenario(wzAdParams.getSiteId(),wzAdParams.getCodeId());
        if (mRewardVideoAd == null) {
            // mRewardVideoAd is null when no load has run yet or after onDestroy.
            showCallback.onPlayError(wzAdParams, rewardNullCode, rewardNullErrorMsg,ad_life_id);
        } else if (!mRewardVideoAd.isAdReady()) {
            //如果重新拉取广告也没有获取到广告数据，则进行失败个数映射
            if (repeatTimesForNotready == 0) {
                repeatTimesForNotready++;
                // The state change routes the reload's success to showRewardInner and its failure
                // to showCallback instead of the load callbacks.
                currentState = BaseAd.State.LoadAndShowDirectly;
                // Calls loadAdImpl directly because loadRewardVideoInner would skip the load here:
                // an ad object exists and the state isn't LoadAndCallback.
                loadAdImpl(activity, wzAdParams);
            } else {
                if (showCallback != null) {
                    showCallback.onPlayError(wzAdParams, noreadyErrorCode, noreadyErrorMsg,ad_life_id);
                }
            }

        } else {
            if (showCallback != null) {
                showCallback.onPlayPrepare(wzAdParams,ad_life_id);
            }
            // Each show earns its own reward: only an onReward during this show sets it again.
            reward = false;
            mRewardVideoAd.show(activity);
        }
    }

    @Override
    public void loadRewardVideo(Activity activity, WzAdParams wzAdParams, String ad_life_id, ICommonLoadCallback loadCallback) {
        // ad_life_id is kept for every later report sent from this object's show path and
        // listener.
        this.ad_life_id=ad_life_id;
        currentState = BaseAd.State.LoadAndCallback;
        loadRewardVideoInner(activity, wzAdParams, loadCallback);
    }

    private void loadRewardVideoInner(Activity activity, WzAdParams wzAdParams, ICommonLoadCallback loadCallback) {
        // loadRewardVideo (LoadAndCallback) always loads, replacing an earlier ad object; a show
        // loads only when no ad object exists yet, so it doesn't start a second load of its own.
        if (mRewardVideoAd == null || currentState == BaseAd.State.LoadAndCallback) {
            this.loadCallback = loadCallback;
            loadAdImpl(activity, wzAdParams);
        }
    }

    private void loadAdImpl(Activity activity, WzAdParams wzAdParams) {
        String params = wzAdParams.getParams();
        String sceneId ="";

        // When params isn't valid JSON the stack trace is printed and sceneId stays empty;
        // optString also gives an empty string when "scene" is absent.
        try {
            JSONObject jsonObject = new JSONObject(params);
            sceneId = jsonObject.optString("scene");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("sceneId = "+sceneId);
        Log.i("siteid = "+wzAdParams.getSiteId());

        // Every load builds a new ad object and listener, dropping the earlier object; the
        // listener keeps this call's activity and wzAdParams.
        mRewardVideoAd = new ATRewardVideoAd(activity, wzAdParams.getSiteId());
        ATRewardVideoAd.entryAdScenario(wzAdParams.getSiteId(),sceneId);
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {

            //广告加载成功
            @Override
            public void onRewardedVideoAdLoaded() {
                // Only a load started by loadRewardVideo reports to the load callback; a reload
                // from a not-ready show goes straight back into showRewardInner, where a second
                // not-ready result ends in an error.
                if (currentState == BaseAd.State.LoadAndCallback) {
                    Log.i(" onRewardedVideoAdLoaded FirstLoad");
                    currentState = BaseAd.State.LoadSuccessAndCallback;
                    // The price callback gets 0 on a successful load and -1 on a failed one.
                    if (iComparePriceCallback != null) {
                        iComparePriceCallback.onComparePrice(0);
                    }
                    if (loadCallback != null) {
                        loadCallback.onLoaded(wzAdParams, ad_life_id);
                    }
                } else {
                    Log.i(" onRewardedVideoAdLoaded SecondLoad original load");
                    showRewardInner(activity, wzAdParams);

                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                Log.i(" onRewardedVideoAdFailed");
                Log.i(adError.getFullErrorInfo());

                // In LoadAndShowDirectly the failure ends a pending show, so it goes to the show
                // callback; in any other state it ends a plain load.
                if (currentState == BaseAd.State.LoadAndShowDirectly) {
                    if (showCallback != null) {
                        showCallback.onPlayError(wzAdParams, Integer.valueOf(adError.getCode()), adError.getFullErrorInfo(),ad_life_id);
                    }
                } else {
                    if (iComparePriceCallback != null) {
                        iComparePriceCallback.onComparePrice(-1);
                    }
                    if (loadCallback != null) {
                        loadCallback.onLoadedError(wzAdParams, Integer.valueOf(adError.getCode()), adError.getFullErrorInfo(),ad_life_id);
                    }
                }
            }

            //视频播放开始
            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
                Log.i(" onRewardedVideoAdPlayStart");
                if (showCallback != null) {
                    showCallback.onPlayStart(wzAdParams,ad_life_id);
                }
            }

            //视频播放结束
            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                Log.i(" onRewardedVideoAdPlayEnd");
                if (showCallback != null) {
                    showCallback.onPlayFinish(wzAdParams,ad_life_id);
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                Log.i(" onRewardedVideoAdPlayFailed");
                if (showCallback != null) {
                    showCallback.onPlayError(wzAdParams, Integer.valueOf(adError.getCode()), adError.getDesc(),ad_life_id);
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                Log.i(" onRewardedVideoAdClosed");
                // ecpm is text: getEcpm's value joined onto an empty string, or empty when
                // atAdInfo is null.
                String ecpm ="";
                if (atAdInfo!=null) {
                    ecpm+=atAdInfo.getEcpm();
                }
                if (showCallback != null) {
                    // reward holds whether onReward came during this show.
                    showCallback.onPlayClose(wzAdParams,ecpm, reward,ad_life_id);
                }
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                Log.i(" onReward");
                reward = true;
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                if (showCallback != null) {
                    // The click id is the MD5 of the app key, the current time in milliseconds and
                    // a random int from 0 to 65534, so two clicks in the same millisecond usually
                    // get different ids.
                    String ad_click_id = MD5.getMD5String(AppInfo.create().getFendatroAppKey() + System.currentTimeMillis() + new Random().nextInt(0xffff));
                    showCallback.onPlayClick(wzAdParams, ad_click_id,ad_life_id);
                }
            }
        });

        mRewardVideoAd.load();
    }

    @Override
    public void onDestroy() {
        // Clears the ad object and both callbacks; a later show in LoadSuccessAndCallback then
        // reports rewardNullCode through the new show callback.
        mRewardVideoAd = null;
        showCallback = null;
        loadCallback = null;
    }


}
