/*
 * Runs a bidding round across the ToBid interstitial and reward slots, then shows the chosen ad.
 * comparePrice builds the round from any cached ad plus one slot per param, loads every non-cached
 * slot on its own thread, and each price callback records itself. The last callback to arrive
 * picks the winner, and either caches a loser or falls back to the floor ad. show later plays the
 * requested type, and clearAndSetNullToBid releases the winner afterwards. getAdData fetches the
 * next round's ad data under a fresh ad_life_id, and all listener events pass through
 * ToBidMiddlewareCallback.
 */
package com.fendatro.media.tobid;

import android.app.Activity;

import com.fendatro.advert.common.BaseAd;
import com.fendatro.advert.common.IComparePriceCallback;
import com.fendatro.advert.common.callback.AdDataListener;
import com.fendatro.advert.common.callback.AdLoadListener;
import com.fendatro.advert.common.callback.AdShowListener;
import com.fendatro.advert.common.data.AdIdBean;
import com.fendatro.advert.common.data.AdParamsHolder;
import com.fendatro.advert.common.data.AppParamsHolder;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.sdk.AppInfo;
import com.fendatro.advert.common.util.MD5;
import com.fendatro.advert.core.AdParamsMaker;
import com.fendatro.advert.data.source.advert.AdvertRepository;
import com.fendatro.advert.data.source.advert.Contract;
import com.fendatro.media.PartnerAdDispatcher;
import com.fendatro.media.WzAdwords;
import com.fendatro.media.init.IAdEngine;
import com.fendatro.media.status.Status;
import com.fendatro.media.tobid.interstitial.ToBidInterstitial;
import com.fendatro.media.tobid.reward.ToBidReward;
import com.fendatro.media.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Process-wide dispatcher for one bidding round. It loads every slot, picks the highest price as
 * maxPriceAd and keeps the cheapest loser that loaded as cachedAd for the next round.
 */
public class ToBidDispatcher implements PartnerAdDispatcher {
    /**
     * Listeners are plain fields set through the setters. Each use is null-checked, so events are
     * dropped while a listener is unset.
     */
    private AdDataListener adDataListener;
    private AdLoadListener adLoadListener;
    private AdShowListener adShowListener;
    /**
     * Lazily created on the first getInstance call. All round state (both lists, cachedAd,
     * maxPriceAd) lives in this one instance.
     */
    private static ToBidDispatcher mInstance;

    /**
     * Each slot is created on first need and then reused: comparePrice sets fresh params on it for
     * every round, and show plays through the same object.
     */
    private ToBidInterstitial toBidInterstitial;
    private ToBidReward toBidReward;

    /**
     * A loaded loser carried into the next round. It joins that round's list without being loaded
     * again, and params of its video type are skipped.
     */
    private BaseAd cachedAd;
    /**
     * Winner of the last complete round. The final price callback sets it, and
     * clearAndSetNullToBid destroys it and sets it to null.
     */
    private BaseAd maxPriceAd;


    private static final String TYPE_INTERSTITIAL = "interstitial";
    private static final String TYPE_REWARD = "reward";

    /**
     * Replaced by getAdData with a new hash on each fetch, and the middleware callback sends this
     * field to the listeners. comparePrice's own ad_life_id parameter, used for the loads and the
     * -9999 failure, is a different value.
     */
    private String ad_life_id = "";

    /**
     * Ads of the current round. baseAdsWithPrice collects each ad as its price arrives, and the
     * round is complete once both sizes match.
     */
    private final List<BaseAd> baseAds = new ArrayList<>();
    private final List<BaseAd> baseAdsWithPrice = new ArrayList<>();

    public static ToBidDispatcher getInstance() {
        if (mInstance == null) {
            mInstance = new ToBidDispatcher();
        }

        return mInstance;
    }

    @Override
    public void show(Activity activity, WzAdParams wzAdParams) {
        // If the "to_bid" engine is missing or not initialised, show only clears the showing flag
        // and logs. No listener is told.
        IAdEngine iAdEngine = WzAdwords.getInstance().getInitHelper().getPanerEngineMap().get("to_bid");
        if (iAdEngine == null || !iAdEngine.isInitSuccess()) {
            WzAdwords.getInstance().setShowing(false);
            Log.i("tobid hasn't init success, don't work");
            return;
        }
        Log.i(getClass().getName() + "tobid show");
        // Read before the show starts and passed, together with the middleware callback, into
        // ToBidShowCallback.
        String hasReward = wzAdParams.getHadReward();
        ToBidMiddlewareCallback tobidMiddlewareCallback = new ToBidMiddlewareCallback();
        // Only the exact value "interstitial" selects the interstitial slot. Any other video type,
        // including null, plays as a reward video.
        if (TYPE_INTERSTITIAL.equals(wzAdParams.getVideoType())) {
            if (toBidInterstitial == null) {
                toBidInterstitial = new ToBidInterstitial();
            }
            toBidInterstitial.showInterstitialVideo(activity, wzAdParams, new ToBidShowCallback(tobidMiddlewareCallback, hasReward) {
                @Override
                public void onShowResult(boolean success) {
                    // The winner is released whatever the result, because the success flag is not
                    // checked.
                    clearAndSetNullToBid();
                }

            });
        } else {
            if (toBidReward == null) {
                toBidReward = new ToBidReward();
            }
            toBidReward.showRewardVideo(activity, wzAdParams, new ToBidShowCallback(tobidMiddlewareCallback, hasReward) {
                @Override
                public void onShowResult(boolean success) {
                    clearAndSetNullToBid();
                }
            });
        }
    }

    @Override
    public synchronized void comparePrice(final Activity activity, List<WzAdParams> wzAdParamsList, final String ad_life_id) {
        Log.i("tobid comparePrice");
        // Both lists start empty each round. The cached ad, if any, goes in first so it is counted
        // without being loaded.
        baseAds.clear();
        baseAdsWithPrice.clear();
        if (cachedAd != null) {
            baseAds.add(cachedAd);
        }
        // Example: cachedAd is a reward ad and the params are [interstitial, reward]. The
        // interstitial slot joins the list, the reward param is skipped with a warning, and
        // baseAds ends up holding the cached reward ad and the interstitial slot.
        for (WzAdParams adParam : wzAdParamsList) {
            if (cachedAd != null) {
                if (adParam.getVideoType().equals(cachedAd.getWzAdParams().getVideoType())) {
                    Log.w("this ad has bean cached: " + adParam.getVideoType());
                } else {
                    if (TYPE_INTERSTITIAL.equals(adParam.getVideoType())) {
                        if (toBidInterstitial == null) {
                            toBidInterstitial = new ToBidInterstitial();
                        }
                        toBidInterstitial.setWzAdParams(adParam);
                        baseAds.add(toBidInterstitial);
                    } else {
                        if (toBidReward == null) {
                            toBidReward = new ToBidReward();
                        }
                        toBidReward.setWzAdParams(adParam);
                        baseAds.add(toBidReward);
                    }
                }
            } else {
                // With nothing cached, every param is set on the slot of its type and added.
                if (TYPE_INTERSTITIAL.equals(adParam.getVideoType())) {
                    if (toBidInterstitial == null) {
                        toBidInterstitial = new ToBidInterstitial();
                    }
                    toBidInterstitial.setWzAdParams(adParam);
                    baseAds.add(toBidInterstitial);
                } else {
                    if (toBidReward == null) {
                        toBidReward = new ToBidReward();
                    }
                    toBidReward.setWzAdParams(adParam);
                    baseAds.add(toBidReward);
                }
            }

        }
        // The cached ad is only counted. Every other ad is loaded and priced on a new thread of
        // its own.
        for (final BaseAd baseAd : baseAds) {
            if (baseAd == cachedAd) {
                Log.i("this ad had bean loaded: " + baseAd.getClass().getSimpleName() + ", " + baseAd.getAdPrice());
                // When the cached ad is all the round holds, it wins here: it is shown next, and
                // the load listener hears of it as of a loaded site.
                if (checkIfAllWorkDone(baseAd)) {
                    maxPriceAd = getMaxPriceAd();
                    maxPriceAd.changeState(BaseAd.State.LoadSuccessAndCallback);
                    cachedLoserAd();
                    WzAdwords.getInstance().getAdParamsHolder().setShowedAdParam(maxPriceAd.getWzAdParams());
                    // A fresh middleware callback works here because it only reads the
                    // dispatcher's current fields.
                    new ToBidMiddlewareCallback().onLoadSuccess(maxPriceAd.getWzAdParams());
                }
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Load outcomes go through ToBidLoadCallback, which reports them before
                        // passing them on to the middleware callback.
                        final ToBidLoadCallback loadCallback = new ToBidLoadCallback(new ToBidMiddlewareCallback());
                        baseAd.comparePrice(activity, baseAd.getWzAdParams(), ad_life_id, loadCallback, new IComparePriceCallback() {
                            @Override
                            public void onComparePrice(float price) {
                                // The price is stored before counting, so whichever callback
                                // arrives last sees every price when it picks the winner.
                                baseAd.setAdPrice(price);
                                if (checkIfAllWorkDone(baseAd)) {
                                    // Example: the reward ad prices 2.5 and the interstitial 1.0.
                                    // The reward ad wins and is marked loaded, and the
                                    // interstitial, having loaded, becomes cachedAd for the next
                                    // round.
                                    maxPriceAd = getMaxPriceAd();
                                    WzAdParams maxPriceAdParams = maxPriceAd.getWzAdParams();
                                    // The winner holds the highest price, so a winner at -1 or
                                    // lower means no ad in the round priced above -1.
                                    if (maxPriceAd.getAdPrice() > -1) {
                                        maxPriceAd.changeState(BaseAd.State.LoadSuccessAndCallback);
                                        Log.d("tobid comparePrice result: " + maxPriceAdParams.getVideoType() + ", " + maxPriceAd.getAdPrice());
                                        Log.i("tobid comparePrice success");
                                        cachedLoserAd();
                                    } else {
                                        Log.e("tobid comparePrice fail, because all ad load fail!");
                                        //全部都失败了，改用兜底广告
                                        loadCallback.onLoadedError(maxPriceAdParams, -9999, "tobid竞价失败", ad_life_id);
                                        // Marks these params for the floor ad. ToBidLoadCallback
                                        // then reports later events for them with owner type "2".
                                        WzAdwords.getInstance().getAdParamsHolder().setToUseFloor(maxPriceAdParams, true);
                                        cachedAd = null;
                                        // Every site of the failed round lets go of its ad, so the
                                        // next round loads each of them again.
                                        for (BaseAd failedAd : baseAdsWithPrice) {
                                            failedAd.onDestroy();
                                        }
                                    }
                                    // Set on success and failure alike. getAdData reads this
                                    // param's site id to fetch the next round's data.
                                    WzAdwords.getInstance().getAdParamsHolder().setShowedAdParam(maxPriceAdParams);
                                }
                            }
                        });

                    }
                }).start();
            }
        }
    }

    /**
     * Synchronized, as comparePrice and getMaxPriceAd are, because price callbacks arrive on
     * separate threads while a new round may start. Counting the same ad twice counts it twice.
     */
    private synchronized boolean checkIfAllWorkDone(BaseAd baseAd) {
        Log.e("checkIfAllWorkDone: " + baseAd.getWzAdParams().getVideoType() + ", " + baseAd.getAdPrice());
        baseAdsWithPrice.add(baseAd);
        // Example: a cached ad plus two loaded slots gives baseAds a size of 3, so only the third
        // call returns true.
        return baseAdsWithPrice.size() == baseAds.size();
    }

    /**
     * Strict > keeps the first of equal top prices in arrival order. It returns null when no price
     * beats negative infinity, as with an empty list.
     */
    private synchronized BaseAd getMaxPriceAd() {
        BaseAd maxPriceBaseAd = null;
        float maxPrice = Float.NEGATIVE_INFINITY;
        for (BaseAd baseAd : baseAdsWithPrice) {
            if (baseAd.getAdPrice() > maxPrice) {
                maxPrice = baseAd.getAdPrice();
                maxPriceBaseAd = baseAd;
            }
        }
        return maxPriceBaseAd;
    }

    /**
     * Strict < keeps the first of equal prices. cachedAd is null when no ad besides the winner
     * loaded: a failed ad (price -1 or lower) is not kept, so the next round loads its type again.
     */
    private synchronized void cachedLoserAd() {
        float minPrice = Float.POSITIVE_INFINITY;
        cachedAd = null;
        for (BaseAd baseAd : baseAdsWithPrice) {
            // Compared by identity, so the winner itself is never cached.
            if (baseAd == maxPriceAd) {
                Log.i("this ad is maxPriceAd, skip to compare: " + baseAd);
                continue;
            }
            if (baseAd.getAdPrice() > -1 && baseAd.getAdPrice() < minPrice) {
                minPrice = baseAd.getAdPrice();
                cachedAd = baseAd;
                Log.i("cached ad: " + cachedAd);
            }
        }
    }


    /**
     * Turns slot events into listener events. It tags them with the dispatcher's ad_life_id field
     * as it stands when the event fires.
     */
    private class ToBidMiddlewareCallback implements IToBidCallback {

        @Override
        public void onShowSuccess(WzAdParams adParams) {
            Log.i(getClass().getName() + " onShowSuccess");
        }

        @Override
        public void onRreward(WzAdParams adParams, boolean hasReward) {
            Log.i(getClass().getName() + " onRreward");
            if (adShowListener != null) {
                adShowListener.onShowSuccess(adParams, hasReward, "");
            }
        }

        @Override
        public void onShowError(WzAdParams adParams, int code, String msg) {
            Log.i(getClass().getName() + " onShowError, code = " + code + ", msg = " + msg);
            if (adShowListener != null) {
                adShowListener.onShowError(adParams, Integer.valueOf(Status.AdShowCode.SHOW_FAIL), "展示失败",
                        ad_life_id, false);
            }
        }

        @Override
        public void onLoadSuccess(WzAdParams adParams) {
            Log.i(getClass().getName() + " onLoadSuccess");
            AdParamsHolder adParamsHolder = WzAdwords.getInstance().getAdParamsHolder();
            if (adLoadListener != null) {
                adLoadListener.onLoadSuccess(adParamsHolder,adParams, ad_life_id, false);
            }

        }

        @Override
        public void onLoadError(WzAdParams adParams) {
            Log.i(getClass().getName() + " onLoadError");
            // Releases the round and destroys the winner before the listener is told.
            clearAndSetNullToBid();
            AdParamsHolder adParamsHolder = WzAdwords.getInstance().getAdParamsHolder();
            if (adLoadListener != null) {
                adLoadListener.onLoadFail(adParamsHolder,adParams, ad_life_id, Integer.valueOf(Status.AdShowCode.LOAD_FAIL), "加载失败", false);
            }
        }


        /**
         * Play-again events are ignored.
         */
        @Override
        public void onPlayAgain(WzAdParams adParams) {

        }
    }


    @Override
    public void setAdDataListener(AdDataListener adDataListener) {
        this.adDataListener = adDataListener;
    }

    @Override
    public void setAdLoadListener(AdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    @Override
    public void setAdShowListener(AdShowListener adShowListener) {
        this.adShowListener = adShowListener;
    }

    @Override
    public void getAdData() {
        Log.i(getClass().getName() + "getNextAdData , and go to load next ad");

        long time = System.currentTimeMillis();
        // Each fetch gets a new id: the MD5 of the app key, the current time in milliseconds and a
        // random number from 0 to 65534.
        ad_life_id = MD5.getMD5String(AppInfo.create().getFendatroAppKey() + time + new Random().nextInt(65535));
        AdParamsHolder adParamsHolder = WzAdwords.getInstance().getAdParamsHolder();
        AppParamsHolder appParamsHolder = WzAdwords.getInstance().getAppParamsHolder();
        // Uses the site id of the showed ad param currently in the holder. comparePrice sets that
        // param when a round completes.
        AdvertRepository.provide().getAdvertData(adParamsHolder.getShowedAdParam().getSiteId(), appParamsHolder.getAppids(),
                new Contract.GetAdvertDataCallback() {
                    @Override
                    public void onAdvertCallbback(AdIdBean adIdBean) {
                        AdParamsHolder adParamsHolder = WzAdwords.getInstance().getAdParamsHolder();
                        AdParamsMaker maker = new AdParamsMaker();
                        // AdParamsMaker fills the shared holder from the response before the
                        // report and the listener call.
                        maker.make(adParamsHolder, adIdBean);
                        upLoadData("1", "10016", "获取广告数据成功", "", "", ad_life_id);
                        if (adDataListener != null) {
                            adDataListener.onAdvertCallbback(adParamsHolder, ad_life_id);
                        }
                    }

                    @Override
                    public void onDataNotAvailable(int ret, String errorMessage, String requestId) {
                        // The server's ret value becomes the reported code.
                        upLoadData("0", String.valueOf(ret), errorMessage, "", "", ad_life_id);
                        if (adDataListener != null) {
                            adDataListener.onDataNotAvailable(ret, errorMessage, requestId, ad_life_id);
                        }
                    }
                });
    }

    private void upLoadData(String showResult, String showCode, String content, String ext_info, String ad_click_id, String ad_life_id) {
        AdParamsHolder adParamsHolder = WzAdwords.getInstance().getAdParamsHolder();
        // Owner type is fixed at "1" here. ToBidLoadCallback instead derives it from the floor
        // flag.
        String ownerAdType = "1";
        AdvertRepository.provide().reportData(adParamsHolder.getShowedAdParam(), showResult, showCode, ext_info, ad_life_id, content, ownerAdType);
    }


    /**
     * cachedAd and baseAdsWithPrice are left as they are, so the loser of a successful round
     * survives into the next round.
     */
    public void clearAndSetNullToBid() {
        baseAds.clear();
        // The null check lets this run more than once per round, since both a finished show and a
        // load error call it.
        if (maxPriceAd != null) {
            maxPriceAd.onDestroy();
            maxPriceAd = null;
        }
    }

}
