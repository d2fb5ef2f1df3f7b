/*
 * Runs the "chuanshanjia" reward flow in two stages: comparePrice prices every entry on its own
 * thread, and show plays whichever GromoreReward that round left in gromoreReward.
 * checkIfAllWorkDone counts the prices as they arrive. When the count matches the entry count,
 * getMaxPriceAd picks the winner, the losing ads are destroyed, and the winner's params become the
 * AdParamsHolder's shown param. getAdData reads that shown param to fetch ad configuration under a
 * fresh ad_life_id. It reports the outcome, then tells adDataListener. GromoreMiddlewareCallback
 * turns the SDK's load, show and reward events into calls on the listeners set here.
 */
package com.fendatro.media.gromore;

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
import com.fendatro.media.gromore.features.GromoreFeatures;
import com.fendatro.media.gromore.reward.GromoreReward;
import com.fendatro.media.init.IAdEngine;
import com.fendatro.media.status.Status;
import com.fendatro.media.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Dispatcher for the "chuanshanjia" engine. Price comparison loads one GromoreReward per entry,
 * and the winner is the one that show uses; it is destroyed after each show result or load error.
 * baseAds and baseAdsWithPrice track one price-comparison round.
 */
public class ChuanshanjiaDispatcher implements PartnerAdDispatcher {
    private static final String TYPE_REWARD = "reward";
    private static final String TYPE_INTERSTITIAL = "interstitial";
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static ChuanshanjiaDispatcher instance;
    /**
     * Regenerated on each getAdData call; comparePrice uses its own ad_life_id parameter, which
     * hides this field inside that method.
     */
    private String ad_life_id = "";
    private GromoreReward gromoreReward;
    private final List<BaseAd> baseAds =  new ArrayList<>();
    /**
     * Filled by the price threads through checkIfAllWorkDone's lock; its size reaching
     * baseAds.size() is what ends a round.
     */
    private final List<BaseAd> baseAdsWithPrice =  new ArrayList<>();
    /**
     * The three listeners may be null; every forward below checks before calling.
     */
    private AdDataListener adDataListener;
    private AdLoadListener adLoadListener;
    private AdShowListener adShowListener;

    public static ChuanshanjiaDispatcher getInstance() {
        if (instance == null) {
            instance = new ChuanshanjiaDispatcher();
        }
        return instance;
    }

    @Override
    public void show(Activity activity, WzAdParams wzAdParams) {
        IAdEngine iAdEngine =  WzAdwords.getInstance().getInitHelper().getPanerEngineMap().get("chuanshanjia");
        // A missing engine or one that failed to init clears the showing flag before returning,
        // so the caller is not left marked as showing.
        if(iAdEngine == null || !iAdEngine.isInitSuccess()){
            WzAdwords.getInstance().setShowing(false);
            Log.i("chuanshanjia hasn't init success, don't work");
            return;
        }
        Log.i(getClass().getName() + "chuanshanjia show");
        // The reward flag is handed to GromoreShowCallback together with the middleware callback.
        String hasReward = wzAdParams.getHadReward();
        // Without a winner from an earlier comparePrice round, a new GromoreReward is made here;
        // otherwise the priced winner is shown.
        if(gromoreReward == null){
            gromoreReward = new GromoreReward();
        }
        IGromoreCallback gromoreCallback = new GromoreMiddlewareCallback();
        gromoreReward.showRewardVideo(activity, wzAdParams,
                new GromoreShowCallback(gromoreCallback,hasReward) {
                    @Override
                    public void onShowResult(boolean isShow) {
                       // Every show result, success or not, destroys the reward and empties
                       // baseAds, so the next show starts from a new round or a fresh
                       // GromoreReward.
                       clearAndSetNullGromoreReward();
                    }
                });
    }

    @Override
    public void comparePrice(Activity activity, List<WzAdParams> wzAdParams, String ad_life_id) {
        Log.i("gromore comparePrice");
        // Both lists are emptied first so that checkIfAllWorkDone counts only this round's prices
        // against this round's entries.
        baseAds.clear();
        baseAdsWithPrice.clear();
        for(WzAdParams adParams: wzAdParams){
            // Every entry, whatever its video type, gets its own GromoreReward, so each thread
            // loads and prices its own site.
            GromoreReward entryReward = new GromoreReward();

            entryReward.setWzAdParams(adParams);
            baseAds.add(entryReward);

        }
        // Once every ad has reported its price, the highest bidder is marked ready to show
        for( BaseAd baseAd: baseAds){
            // One thread per entry, so the price callbacks below can run on any of these threads.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each entry gets its own GromoreLoadCallback, so its load success or error
                    // reaches adLoadListener on its own.
                    baseAd.comparePrice(activity, baseAd.getWzAdParams(), ad_life_id, new GromoreLoadCallback(new GromoreMiddlewareCallback()), new IComparePriceCallback() {
                        @Override
                        public void onComparePrice(float adPrice) {
                            // The price is stored before the count check so that getMaxPriceAd can
                            // read it once the round is complete.
                            baseAd.setAdPrice(adPrice);
                            // Only the report whose add makes the two sizes equal runs the
                            // selection; with three entries, that is the third price to arrive.
                            if(checkIfAllWorkDone(baseAd)){
                                BaseAd maxPriceAd = getMaxPriceAd();
                                if(maxPriceAd != null) {
                                    maxPriceAd.changeState(BaseAd.State.LoadSuccessAndCallback);
                                    // The winner is the reward that show uses; the others let go
                                    // of their ads.
                                    gromoreReward = (GromoreReward) maxPriceAd;
                                    for (BaseAd lostAd : baseAdsWithPrice) {
                                        if (lostAd != maxPriceAd) {
                                            lostAd.onDestroy();
                                        }
                                    }
                                }
                                WzAdwords.getInstance().getAdParamsHolder().setShowedAdParam(maxPriceAd.getWzAdParams());
                                Log.i("gromore comparePrice success");
                            }
                        }
                    });
                }
            }).start();
        }
    }
    /**
     * Synchronized so that adds from several price threads are not lost, and each caller sees the
     * size right after its own add.
     */
    private synchronized boolean checkIfAllWorkDone(BaseAd baseAd){
        baseAdsWithPrice.add(baseAd);
        Log.i("checkIfAllWorkDone: "+ baseAdsWithPrice.size() + " == " + baseAds.size());
        return baseAdsWithPrice.size() == baseAds.size();
    }

    /**
     * Strict greater-than keeps the first of equal prices: for prices 1.5, 3.0, 3.0 the first 3.0
     * entry wins. Starting from negative infinity means any finite price beats the start value,
     * and null is returned only when no price beats it.
     */
    private BaseAd getMaxPriceAd(){
        BaseAd maxPriceBaseAd = null;
        float max = Float.NEGATIVE_INFINITY;
        for(BaseAd baseAd: baseAdsWithPrice){
            if( baseAd.getAdPrice() > max){
                max = baseAd.getAdPrice();
                maxPriceBaseAd = baseAd;
            }
        }
        return maxPriceBaseAd;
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
        long cuurtTimeMil = System.currentTimeMillis();
        // The id is the MD5 of app key + current millis + a random value from 0 to 65534, so each
        // fetch gets its own id for reports and listener calls.
        ad_life_id = MD5.getMD5String(AppInfo.create().getFendatroAppKey() + cuurtTimeMil + new Random().nextInt(65535));
        final AdParamsHolder adParamsHolder = WzAdwords.getInstance().getAdParamsHolder();
        final AppParamsHolder appParamsHolder = WzAdwords.getInstance().getAppParamsHolder();
        // The site id comes from the shown param that the last comparePrice round stored.
        AdvertRepository.provide().getAdvertData(adParamsHolder.getShowedAdParam().getSiteId(),
                appParamsHolder.getAppids(), new Contract.GetAdvertDataCallback() {
                    @Override
                    public void onAdvertCallbback(AdIdBean adlist) {
                        AdParamsHolder adParamsHolder = WzAdwords.getInstance().getAdParamsHolder();
                        AdParamsMaker adParamsMaker = new AdParamsMaker();
                        // The holder is filled from the returned list before the report and the
                        // listener call, so the listener sees the updated params.
                        adParamsMaker.make(adParamsHolder, adlist);
                        upLoadData("1", "10016", "获取广告数据成功", "", "",  ad_life_id);
                        if (adDataListener != null) {
                            adDataListener.onAdvertCallbback(adParamsHolder, ad_life_id);
                        }
                    }

                    @Override
                    public void onDataNotAvailable(int code, String msg, String requestSn) {
                        // The failure code is reported as a string, and the same ad_life_id is
                        // passed on to the listener.
                        upLoadData("0", String.valueOf(code), msg, "", "", ad_life_id);
                        if (adDataListener != null) {
                            adDataListener.onDataNotAvailable(code, msg, requestSn, ad_life_id);
                        }
                    }
                });
    }
    /**
     * Reports against the shown param with owner type fixed at "1"; unlike GromoreLoadCallback,
     * this method has no floor check.
     */
    private void upLoadData(String isSuccess, String code, String msg, String ext_info, String ad_click_id, String ad_life_id) {
        AdParamsHolder adParamsHolder = WzAdwords.getInstance().getAdParamsHolder();
        String owner_ad_type = "1";
        AdvertRepository.provide().reportData(adParamsHolder.getShowedAdParam(), isSuccess, code, ext_info, ad_life_id, msg, owner_ad_type);
    }

    /**
     * Does nothing when no reward is held, so calling it again after a show or load error has no
     * effect.
     */
    public void clearAndSetNullGromoreReward() {
        if(gromoreReward != null){
            baseAds.clear();
            gromoreReward.onDestroy();
            gromoreReward = null;
        }
    }

    public GromoreFeatures getGromoreSdk(){
        return GromoreFeatures.getInstance();
    }


    /**
     * Bridges the IGromoreCallback events of both comparePrice and show to the listeners held by
     * the dispatcher.
     */
    private class GromoreMiddlewareCallback implements IGromoreCallback {

        @Override
        public void onShowSuccess(WzAdParams adParams) {
            Log.i(getClass().getName() + " onShowSuccess");
        }

        @Override
        public void onRreward(WzAdParams adParams, boolean returnValue) {
            // Reward delivery is what the show listener receives as show success, carrying
            // returnValue.
            Log.i(getClass().getName() + " onRreward");
            if(adShowListener != null){
                adShowListener.onShowSuccess(adParams, returnValue, "");
            }
        }

        @Override
        public void onShowError(WzAdParams adParams, int code, String msg, String ad_life_id) {
            // The SDK code and message are only logged; the listener always gets SHOW_FAIL, a
            // fixed message and false.
            Log.i(getClass().getName() + " onShowError, code = " + code + ", msg = " + msg);
            if(adShowListener != null){
                adShowListener.onShowError(adParams, Integer.valueOf(Status.AdShowCode.SHOW_FAIL), "展示失败", ad_life_id, false);
            }
        }

        @Override
        public void onLoadSuccess(WzAdParams adParams, String ad_life_id) {
            Log.i(getClass().getName() + " onLoadSuccess");
            AdParamsHolder adParamsHolder = WzAdwords.getInstance().getAdParamsHolder();
            if(adLoadListener != null){
                adLoadListener.onLoadSuccess(adParamsHolder,adParams, ad_life_id, false);
            }
        }

        @Override
        public void onLoadError(WzAdParams adParams, String ad_life_id) {
            Log.i(getClass().getName() + " onLoadError");
            // Destroys whatever reward is currently held, whichever entry's load failed, before
            // the load listener hears of it.
            clearAndSetNullGromoreReward();
            AdParamsHolder adParamsHolder = WzAdwords.getInstance().getAdParamsHolder();
            if(adLoadListener != null){
                adLoadListener.onLoadFail(adParamsHolder,adParams, ad_life_id, 0, " ", false);
            }
        }

        @Override
        public void onPlayFobid(WzAdParams adParams,boolean isForbidden) {
            // A forbidden play goes to the show listener if one is set, otherwise to the load
            // listener; a value of false is ignored.
            if (isForbidden){
                if(adShowListener != null){
                    adShowListener.onShowFobid(adParams, true);
                }else if(adLoadListener != null){
                    adLoadListener.onLoadFobid(true);
                }
            }
        }

        @Override
        public void onPlayAgain(WzAdParams adParams) {

        }
    }


}
