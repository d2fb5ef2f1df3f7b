/*
 * Loads and shows rewarded video ads through the TTAdSdk mediation SDK and forwards load and
 * playback events to the advert layer's callbacks. loadRewardVideo preloads in the LoadAndCallback
 * state and reports through the load and price callbacks. showRewardVideo shows a preloaded ad at
 * once, or in LoadAndShowDirectly it loads and lets the cached callback start playback. The fields
 * currentState, mTTRewardVideoAd, activity, reward and the two callbacks carry one show from load
 * to close. Closing calls clear(), which puts the object back in LoadAndShowDirectly, so the next
 * show loads again.
 */
package com.fendatro.media.gromore.reward;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdLoadInfo;
import com.fendatro.advert.common.BaseAd.State;
import com.fendatro.advert.common.BaseReward;
import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.callback.IWzAdwardCallbackWrapper;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.sdk.AppInfo;
import com.fendatro.advert.common.sdk.SdkUserInfo;
import com.fendatro.advert.common.util.MD5;
import com.fendatro.media.WzAdwords;
import com.fendatro.media.constant.MetaDataCode;
import com.fendatro.media.gromore.ChuanshanjiaDispatcher;
import com.fendatro.media.utils.Log;
import com.fendatro.media.utils.MetaData;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GromoreReward extends BaseReward {

    public Activity activity;
    /**
     * Set by loadRewardVideoInner. When showRewardVideo has to load, it passes this same field
     * back in, so a show never replaces it.
     */
    private ICommonLoadCallback loadCallback;
    /**
     * Set only by showRewardVideo and never cleared. Once any show has happened, forbid events
     * from later loads go here instead of to loadCallback.
     */
    private IWzAdwardCallbackWrapper showCallback;
    private TTAdNative mTTAdNative;
    /**
     * Assigned by both onRewardVideoAdLoad and onRewardVideoCached and nulled by clear().
     * showRewardInner reports gromoreRewardNullCode while it is still null.
     */
    protected TTRewardVideoAd mTTRewardVideoAd;
    /**
     * Codes and messages that showRewardInner reports through onPlayError, one pair for a missing
     * ad and one for a repeated not-ready ad.
     */
    protected int noreadyErrorCode = 123456;
    protected int gromoreRewardNullCode = 123457;
    protected String noreadyErrorMsg = "noreadyErrorMsg";
    protected String rewardNullErrorMsg = "rewardNullErrorMsg";
    private String id;
    /**
     * Reward result of the current show. It is reset to false just before showing, overwritten by
     * onRewardArrived of either listener, and read on close and skip.
     */
    private boolean reward;
    private String TAG = "wanAd";
    /**
     * Set only by loadRewardVideo and passed with every callback, so a show that was never
     * preloaded sends null.
     */
    private String ad_life_id;

    /**
     * Counts reloads caused by a not-ready ad. It is only ever incremented, so only the first
     * not-ready show of this object reloads and every later one reports noreadyErrorCode.
     */
    private int repeatTimesForNotready = 0;

    /**
     * Builds a muted slot with volume 0 and one unit of the named reward, creates a fresh
     * TTAdNative and starts the load. Inside the listener, activity is this method's parameter,
     * not the field, so a cached ad plays on the activity that started this load.
     */
    private void loadAdImpl(Activity activity, String id) {
        Log.i(TAG + "loadAdImpl , id = " + id);
        this.activity = activity;
        String userId = SdkUserInfo.provide().getUserId();
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(id) //广告位id
                .setOrientation(1)
                .setUserID(userId)//用户id
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.0f)
                        .setRewardName("金币")
                        .setRewardAmount(1)
                        .build())
                .build();
        //请求广告
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The listener reads currentState, showCallback and wzAdParams when each callback runs,
        // not when the load starts. A showRewardVideo call made in between therefore changes where
        // the result goes.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {


            @Override
            public void onError(int code, String msg) {
                // 40021: sha1 mismatch, advert is forbidden
                boolean fobid = code == 40021;
                // The forbid code is checked first and returns early, so the counter is not
                // advanced and currentState is not changed. Only one callback is told: the show
                // callback if one exists, else the load callback.
                if (fobid) {
                    Log.i(TAG + "sha1 incorrect, fobid adevet from now on ");
                    if (showCallback != null) {
                        showCallback.onPlayFobid(wzAdParams, true);
                    } else if (loadCallback != null) {
                        loadCallback.onPlayFobid(wzAdParams, true);
                    }
                    return;
                }
                // The counter comes from the WzAdwords singleton, not from this object. Both
                // failed loads and cached ads advance it, and showRewardInner only reads it for
                // its log.
                int count = WzAdwords.getInstance().getCounter().getAndIncrement();
                Log.i(TAG + " onRewardVideoLoadFail fail number " + count + " ad");
                Log.i(TAG + " onRewardVideoLoadFail ,FirstLoad error code = " + code + ", message = " + msg);

                // In LoadAndShowDirectly a show is waiting, so the failure goes to the show
                // callback. Otherwise this was a preload: the price callback gets -1.0f before the
                // load callback hears the error. The state is not changed on failure, so after a
                // failed preload it stays LoadAndCallback.
                if (currentState == State.LoadAndShowDirectly) {
                    if (showCallback != null) {
                        showCallback.onPlayError(wzAdParams, code, msg, ad_life_id);
                    }
                } else {
                    if (iComparePriceCallback != null) {
                        iComparePriceCallback.onComparePrice(-1.0f);
                    }
                    if (loadCallback != null) {
                        loadCallback.onLoadedError(wzAdParams, code, msg, ad_life_id);
                    }
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.i(TAG + " onRewardVideoAdLoad");
                // Only stores the ad. Success is reported from onRewardVideoCached instead.
                mTTRewardVideoAd = ad;
            }


            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                mTTRewardVideoAd = ad;
                boolean fobid = false;
                // Each entry describes one network's attempt within the mediation. A forbid is
                // detected only when the network named "pangle" reports 40021, and the scan stops
                // at the first such entry. Errors from other networks are only logged.
                List<MediationAdLoadInfo> list = ad.getMediationManager().getAdLoadInfo();
                for (int i = 0; i < list.size(); i++) {
                    MediationAdLoadInfo adLoadInfo = list.get(i);
                    Log.i(TAG + " adLoadInfo.toString(); = " + "" +
                            " getMediationRit:" + adLoadInfo.getMediationRit() + "" +
                            ",getAdnName:" + adLoadInfo.getAdnName() + "" +
                            ",getAdType:" + adLoadInfo.getAdType() + "" +
                            ",getErrCode:" + adLoadInfo.getErrCode() + "" +
                            ",getErrMsg:" + adLoadInfo.getErrMsg() + ""
                    );
                    String adnName = adLoadInfo.getAdnName();
                    if (!TextUtils.isEmpty(adnName) && adnName.equals("pangle")) {
                        if (adLoadInfo.getErrCode() == 40021) {
                            fobid = true;
                            break;
                        }
                    }
                }
                if (fobid) {
                    Log.i(TAG + "sha1 incorrect, fobid adevet from now on ");
                    if (showCallback != null) {
                        showCallback.onPlayFobid(wzAdParams, true);
                    } else if (loadCallback != null) {
                        loadCallback.onPlayFobid(wzAdParams, true);
                    }
                    return;
                }

                int count = WzAdwords.getInstance().getCounter().getAndIncrement();

                Log.i(TAG + " onLoaded onRewardVideoCached number " + count + " ad");
                // On the preload path, moving to LoadSuccessAndCallback lets the next
                // showRewardVideo play at once. The price callback gets 0.0f here and -1.0f on
                // failure.
                if (currentState == State.LoadAndCallback) {
                    Log.i(TAG + " onRewardVideoCached FirstLoad");
                    currentState = State.LoadSuccessAndCallback;
                    if (iComparePriceCallback != null) {
                        iComparePriceCallback.onComparePrice(0.0f);
                    }
                    if (loadCallback != null) {
                        loadCallback.onLoaded(wzAdParams, ad_life_id);
                    }
                } else {
                    // Any other state plays the ad right away, but only once a show callback
                    // exists. That includes LoadAndShowDirectly after a load started by a show or
                    // by a not-ready reload.
                    Log.i(TAG + " onRewardVideoCached SecondLoad original load");
                    if (showCallback != null) {
                        showRewardInner(activity);
                    }
                }
            }

            // The no-argument cached variant does nothing; all handling is in the overload that
            // receives the ad.
            @Override
            public void onRewardVideoCached() {

            }

        });

    }


    /**
     * Permission and privacy setup runs on every show. ad_life_id is not touched here, so
     * callbacks carry the value from the last loadRewardVideo.
     */
    @Override
    public void showRewardVideo(Activity activity, WzAdParams wzAdParams,
                                IWzAdwardCallbackWrapper iWzAdwardCallbackWrapper) {
        requestPermission();
        this.id = wzAdParams.getSiteId();
        this.wzAdParams = wzAdParams;
        this.showCallback = iWzAdwardCallbackWrapper;
        this.activity = activity;
        Log.i(" showRewardVideo , currentState = " + currentState);
        // LoadAndShowDirectly means nothing was preloaded or the last ad was closed, so a load
        // starts here and the cached callback will show the ad. After a successful preload, the
        // ad is shown at once.
        if (currentState == State.LoadAndShowDirectly) {
            loadRewardVideoInner(activity, id, loadCallback);
        } else if (currentState == State.LoadSuccessAndCallback) {
            showRewardInner(activity);
        } else {
            // Reached in LoadAndCallback while a preload is still pending, so nothing is shown.
            // When that load caches, it only moves to LoadSuccessAndCallback and calls onLoaded,
            // so playback waits for another showRewardVideo call.
            Log.e(getClass().getName() + " warning, this branch in showRewardVideo will never go into here theoretically");
        }
    }


    /**
     * Starts a preload. Setting LoadAndCallback before loading is what sends the result to the
     * load and price callbacks instead of straight to playback.
     */
    @Override
    public void loadRewardVideo(Activity activity, WzAdParams wzAdParams, String ad_life_id,
                                ICommonLoadCallback iCommonLoadCallback) {
        this.ad_life_id = ad_life_id;
        currentState = State.LoadAndCallback;
        loadRewardVideoInner(activity, wzAdParams.getSiteId(), iCommonLoadCallback);
    }

    private void loadRewardVideoInner(Activity activity,
                                      String id,
                                      ICommonLoadCallback iCommonLoadCallback) {

        this.activity = activity;
        this.loadCallback = iCommonLoadCallback;
        loadAdImpl(activity, id);

    }

    @Override
    public void onDestroy() {
        Log.i(TAG + " onDestroy ");
        // Destroys only the mediation manager. Calling it before any load does nothing because of
        // the null checks.
        if (mTTRewardVideoAd != null && mTTRewardVideoAd.getMediationManager() != null) {
            mTTRewardVideoAd.getMediationManager().destroy();
        }
    }

    /**
     * Listener that showRewardInner attaches for the first play. It forwards events to
     * showCallback along with wzAdParams and ad_life_id.
     */
    private TTRewardVideoAd.RewardAdInteractionListener mGMRewardedAdListener = new TTRewardVideoAd.RewardAdInteractionListener() {


        @Override
        public void onAdShow() {
            Log.d(TAG + "onRewardedAdShow");
            if (showCallback != null) {
                // onPlayStart is sent only from this listener; the play-again listener logs its
                // show without reporting it.
                showCallback.onPlayStart(wzAdParams, ad_life_id);
            }
        }

        @Override
        public void onAdVideoBarClick() {
            Log.d(TAG + "onAdVideoBarClick");
            if (showCallback != null) {
                // The click id is the MD5 of the app key, the current time in milliseconds and a
                // random number from 0 to 65534, joined as text. For example, key "k", time 1000
                // and random 7 hash "k10007", so two clicks in the same millisecond can still get
                // different ids.
                String ad_click_id = MD5.getMD5String(AppInfo.create().getFendatroAppKey()
                        + System.currentTimeMillis()
                        + new Random().nextInt(65535));
                showCallback.onPlayClick(wzAdParams, ad_click_id, ad_life_id);
            }
        }

        @Override
        public void onAdClose() {
            Log.d(TAG + "onRewardedAdClosed");
            String extro_info = "";
            // The ECPM of the shown ad is read before clear() destroys the mediation manager. If
            // it is missing or parsing throws a JSONException, extro_info stays empty.
            if (mTTRewardVideoAd != null
                    && mTTRewardVideoAd.getMediationManager() != null
                    && mTTRewardVideoAd.getMediationManager().getShowEcpm() != null) {
                try {
                    String showEcpmStr = getShowEcpmStr(mTTRewardVideoAd.getMediationManager().getShowEcpm());
                    extro_info = makeExtroInfo(showEcpmStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // After a close, the ad, the native loader and the activity are dropped, so a later
            // show has to load again. The activity is kept here for the meta-data read below.
            Activity closedActivity = activity;
            // clear() runs before onPlayClose, so if the callback calls showRewardVideo, that call
            // already sees LoadAndShowDirectly and loads a new ad.
            clear();
            if (showCallback != null) {
                boolean log_reward = reward;
                if (closedActivity != null) {
                    // If the FENDATRO_SKIP_ADVERT_REWARD meta-data is false, the reported reward is
                    // forced to false. It defaults to true when absent.
                    boolean enable_reward = MetaData.getBooleanFromMateData(closedActivity,
                            MetaDataCode.FENDATRO_SKIP_ADVERT_REWARD, true);
                    if (enable_reward == false) {
                        log_reward = false;
                    }
                }
                showCallback.onPlayClose(wzAdParams, extro_info, log_reward, ad_life_id);
            }
        }


        //视频播放完成回调
        public void onVideoComplete() {
            Log.d(TAG + "onVideoComplete");
            if (showCallback != null) {
                showCallback.onPlayFinish(wzAdParams, ad_life_id);
            }
        }

        @Override
        public void onVideoError() {
            Log.d(TAG + "onVideoError");
            if (showCallback != null) {
                // Playback failures always report code 10009 and the same message, whatever the
                // SDK gave.
                showCallback.onPlayError(wzAdParams, 10009, "广告播放失败", ad_life_id);
            }
        }

        //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            // Only logs; the reported reward comes from onRewardArrived alone.
            Log.d(TAG + "onRewardVerify");
        }

        //奖励发放回调
        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            // The last reward result of this show from either listener is kept and later
            // reported on close or skip.
            reward = isRewardValid;
            Log.d(TAG + "onRewardArrived");
            extraInfo.getInt("reward_extra_key_error_code");
            extraInfo.getString("reward_extra_key_error_msg");
            String rewardName = extraInfo.getString("reward_extra_key_reward_name");
            int rewardAmount = extraInfo.getInt("reward_extra_key_reward_amount");
            float rewardNeedWatchProportion = extraInfo.getFloat("reward_extra_key_reward_propose");
            Log.e(TAG, "Callback --> rewardVideoAd has onRewardArrived " +
                    "\n奖励是否有效：" + isRewardValid +
                    "\n奖励类型：" + rewardType +
                    "\n奖励名称：" + rewardName +
                    "\n奖励数量：" + rewardAmount +
                    "\n建议奖励百分比：" + rewardNeedWatchProportion);

        }


        @Override
        public void onSkippedVideo() {
            Log.d(TAG + "onSkippedVideo");
            boolean log_reward = reward;
            // Unlike close, skip does not call clear(), so the activity field is still set and the
            // ad and state are left as they are.
            if (activity != null) {
                boolean enable_reward = MetaData.getBooleanFromMateData(activity,
                        MetaDataCode.FENDATRO_SKIP_ADVERT_REWARD, true);
                if (enable_reward == false) {
                    log_reward = false;
                }
            }
            showCallback.onPlaySkip(wzAdParams, ad_life_id, log_reward);
        }

    };

    /**
     * Plays the loaded ad if its mediation manager reports it ready. With no ad it reports
     * gromoreRewardNullCode. With an ad that is not ready, the first time it reloads and the
     * cached callback calls back in here; later times it reports noreadyErrorCode.
     */
    private void showRewardInner(Activity activity) {
        int count = WzAdwords.getInstance().getCounter().get();
        Log.i(" showRewardInner , id = " + id + " showRewardInner ad number is " + count);
        if (mTTRewardVideoAd == null) {
            Log.i(TAG + " showRewardInner mTTRewardVideoAd == null ");
            showCallback.onPlayError(wzAdParams, gromoreRewardNullCode, rewardNullErrorMsg, ad_life_id);

        } else if (!mTTRewardVideoAd.getMediationManager().isReady()) {
            Log.i(TAG + " showRewardInner mTTRewardVideoAd.getMediationManager().isReady() not ready ");
            if (repeatTimesForNotready == 0) {
                Log.i(TAG + " load again");
                repeatTimesForNotready++;
                // Switching to LoadAndShowDirectly makes the reload's cached callback show the ad
                // and sends a failure to onPlayError.
                currentState = State.LoadAndShowDirectly;
                loadAdImpl(activity, id);
            } else {
                Log.i(TAG + " switch to own advert");
                showCallback.onPlayError(wzAdParams, noreadyErrorCode, noreadyErrorMsg, ad_life_id);
            }
        } else {
            Log.i(TAG + " showRewardInner real, id = " + id);
            showCallback.onPlayPrepare(wzAdParams, ad_life_id);
            // Listeners are set before showRewardVideoAd, so events of this play reach the current
            // showCallback.
            mTTRewardVideoAd.setRewardAdInteractionListener(mGMRewardedAdListener);
            mTTRewardVideoAd.setRewardPlayAgainInteractionListener(mGMRewardedPlayAgainListener);
            // Each show starts without a reward, so a close or skip before any reward callback
            // reports none.
            reward = false;
            mTTRewardVideoAd.showRewardVideoAd(activity);
        }
    }

    /**
     * onDestroy only destroys the mediation manager, while this also drops the references and
     * goes back to LoadAndShowDirectly, so the next showRewardVideo loads again.
     */
    private void clear() {
        if (mTTRewardVideoAd != null && mTTRewardVideoAd.getMediationManager() != null) {
            mTTRewardVideoAd.getMediationManager().destroy();
        }
        mTTRewardVideoAd = null;
        mTTAdNative = null;
        // activity is nulled here, which is why both close handlers copy it before calling
        // clear().
        activity = null;
        currentState = State.LoadAndShowDirectly;
    }

    /**
     * Listener for a replay of the same ad. It mirrors the first-play listener, except that
     * onAdShow reports nothing, so a replay sends no second onPlayStart.
     */
    private TTRewardVideoAd.RewardAdInteractionListener mGMRewardedPlayAgainListener = new TTRewardVideoAd.RewardAdInteractionListener() {

        @Override
        public void onAdShow() {
            Log.d(TAG + "onRewardedAdShow---play again");
        }

        @Override
        public void onAdVideoBarClick() {
            Log.d(TAG + "onRewardClick---play again");
            String ad_click_id = MD5.getMD5String(AppInfo.create().getFendatroAppKey()
                    + System.currentTimeMillis()
                    + new Random().nextInt(65535));
            showCallback.onPlayClick(wzAdParams, ad_click_id, ad_life_id);

        }

        @Override
        public void onAdClose() {
            Log.d(TAG + "onRewardedAdClosed---play again");
            String extro_info = "";
            if (mTTRewardVideoAd != null && mTTRewardVideoAd.getMediationManager() != null
                    && mTTRewardVideoAd.getMediationManager().getShowEcpm() != null) {
                try {
                    String showEcpmStr = getShowEcpmStr(mTTRewardVideoAd.getMediationManager().getShowEcpm());
                    extro_info = makeExtroInfo(showEcpmStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Same order as the first-play close: the activity is copied and clear() runs before
            // onPlayClose, so the reward and the meta-data switch are applied the same way.
            Activity closedActivity = activity;
            clear();
            if (showCallback != null) {
                boolean log_reward = reward;
                if (closedActivity != null) {
                    boolean enable_reward = MetaData.getBooleanFromMateData(closedActivity,
                            MetaDataCode.FENDATRO_SKIP_ADVERT_REWARD, true);
                    if (enable_reward == false) {
                        log_reward = false;
                    }
                }
                showCallback.onPlayClose(wzAdParams, extro_info, log_reward, ad_life_id);
            }

        }


        //视频播放完成回调
        public void onVideoComplete() {
            Log.d(TAG + "onVideoComplete---play again");
            if (showCallback != null) {
                showCallback.onPlayFinish(wzAdParams, ad_life_id);
            }
        }

        @Override
        public void onVideoError() {
            Log.d(TAG + "onVideoError---play again");
            if (showCallback != null) {
                showCallback.onPlayError(wzAdParams, 10009, "广告播放失败", ad_life_id);
            }
        }

        //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            Log.d(TAG + "onRewardVerify");
            Log.d(TAG + "onRewardVerify---play again");
        }

        //奖励发放回调
        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            // A replay's reward result overwrites the first play's, since both listeners share the
            // reward field.
            reward = isRewardValid;
            extraInfo.getInt("reward_extra_key_error_code");
            extraInfo.getString("reward_extra_key_error_msg");
            String rewardName = extraInfo.getString("reward_extra_key_reward_name");
            int rewardAmount = extraInfo.getInt("reward_extra_key_reward_amount");
            float rewardNeedWatchProportion = extraInfo.getFloat("reward_extra_key_reward_propose");
            Log.e(TAG, "Callback --> rewardVideoAd has onRewardArrived " +
                    "\n奖励是否有效：" + isRewardValid +
                    "\n奖励类型：" + rewardType +
                    "\n奖励名称：" + rewardName +
                    "\n奖励数量：" + rewardAmount +
                    "\n建议奖励百分比：" + rewardNeedWatchProportion);
        }


        @Override
        public void onSkippedVideo() {
            Log.d(TAG + "onSkippedVideo");
            boolean log_reward = reward;
            if (activity != null) {
                boolean enable_reward = MetaData.getBooleanFromMateData(activity,
                        MetaDataCode.FENDATRO_SKIP_ADVERT_REWARD, true);
                if (enable_reward == false) {
                    log_reward = false;
                }
            }
            showCallback.onPlaySkip(wzAdParams, ad_life_id, log_reward);
        }


    };


    /**
     * Turns the brace-wrapped key=value text from getShowEcpmStr into a JSON string whose values
     * are all strings. For example, "{mSlotId='12', mEcpm=300}" loses its braces and splits into
     * "mSlotId='12'" and " mEcpm=300". Each piece is trimmed, split at '=' and stripped of
     * apostrophes, giving key mSlotId with "12" and key mEcpm with "300".
     */
    private String makeExtroInfo(String extro_info) throws JSONException {

        String extroInfoJsonStr = "";

        JSONObject jsonObject = new JSONObject();

        // Input that is empty or at most two characters long, such as "{}", returns an empty
        // string. The first and last characters are dropped without checking that they are braces.
        if (!TextUtils.isEmpty(extro_info) && extro_info.length() > 2) {

            extroInfoJsonStr = extro_info.substring(1, extro_info.length() - 1);


            String[] paris = extroInfoJsonStr.split(",");

            for (int i = 0; i < paris.length; i++) {
                String pair = paris[i];
                // Every comma-separated piece must contain '='. The limit -1 keeps an empty value,
                // such as "mEcpm=", as "". A piece without '=' makes each[1] throw an
                // out-of-bounds exception, which is not a JSONException.
                String[] each = pair.trim().split("=", -1);
                String key = each[0]; //mSlotId
                // Only the text between the first and second '=' is kept, and every apostrophe is
                // removed, including the lone one that getShowEcpmStr puts after the
                // mReqBiddingType value.
                String value = each[1].replace("'", ""); //'123456789'
                jsonObject.put(key, value);
            }
        }

        // The object is empty only when the input was too short, and then the empty string set
        // above is returned.
        if (jsonObject.length() > 0) {
            extroInfoJsonStr = jsonObject.toString();
        }

        return extroInfoJsonStr;
    }


    /**
     * Called at the start of every showRewardVideo, before any load or show. The privacy config is
     * updated before the permission request.
     */
    public void requestPermission() {
        ChuanshanjiaDispatcher.getInstance().getGromoreSdk().updatePrivacyConfig();
        ChuanshanjiaDispatcher.getInstance().getGromoreSdk().requestPermissionIfNecessary();
    }


    private String getShowEcpmStr(MediationAdEcpmInfo showEcpm) {
        // Produces the text that makeExtroInfo parses: braces around comma-separated key=value
        // pairs, with the slot id and level tag in apostrophes and the other values bare. For
        // example, slot 12, tag a and ecpm 300 give "{mSlotId='12', mLevelTag='a', mEcpm=300,
        // ...}".
        return "{" +
                "mSlotId='" + showEcpm.getSlotId() + '\'' +
                ", mLevelTag='" + showEcpm.getLevelTag() + '\'' +
                ", mEcpm=" + showEcpm.getEcpm() +
                ", mReqBiddingType=" + showEcpm.getReqBiddingType() + '\'' +
                ", mRequestId=" + showEcpm.getRequestId() +
                '}';
    }


}
