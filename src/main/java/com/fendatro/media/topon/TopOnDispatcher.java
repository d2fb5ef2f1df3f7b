/*
 * Runs TopOn reward-video bidding rounds and plays the winner through one lazily created shared
 * instance. comparePrice builds one TopOnReward per params and lets each compare its price on its
 * own thread. When the last one reports, it makes the highest-priced entry topOnReward and records
 * that entry's params as the showed ad params. show checks that the top_on engine is initialized,
 * plays topOnReward and destroys it once the show has a result. getAdData asks the server for ad
 * data keyed by the showed params' site id, and the inner middleware callback turns load and show
 * events into external listener calls.
 */
package com.fendatro.media.topon;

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
import com.fendatro.media.topon.reward.TopOnReward;
import com.fendatro.media.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TopOnDispatcher implements PartnerAdDispatcher {


    private static final String TYPE_REWARD = "reward";

    /**
     * Regenerated by each getAdData call and reported by the middleware callbacks. comparePrice
     * uses its own ad_life_id argument instead.
     */
    private String ad_life_id = "";

    private AdDataListener adDataListener;//给外部的回调
    private AdLoadListener adLoadListener;//给外部的回调
    private AdShowListener adShowListener;//给外部的回调
    private static TopOnDispatcher mInstance;

    /**
     * The round's winner, set by comparePrice's last report and read by show. It is cleared after
     * each show result and on any load error.
     */
    private TopOnReward topOnReward;


    public static TopOnDispatcher getInstance() {
        // Created on the first call; every later caller gets the same instance, so the listeners,
        // lists and topOnReward are shared.
        if (mInstance == null) {
            mInstance = new TopOnDispatcher();
        }

        return mInstance;
    }

    /**
     * baseAds holds every entry started in the current round, and baseAdsWithPrice holds those
     * that have reported; a round is done when the sizes match.
     */
    private final List<BaseAd> baseAds = new ArrayList<>();
    private final List<BaseAd> baseAdsWithPrice = new ArrayList<>();

    @Override
    public void show(Activity activity, WzAdParams wzAdParams) {
        //防止尚未执行comparePrice, toponReward还没有赋值，导致无法展示广告
        //但是有延迟，应该先执行comparePrice再show

        IAdEngine iAdEngine  = WzAdwords.getInstance().getInitHelper().getPanerEngineMap().get("top_on");
        //判断topon是否初始化成功
        if (iAdEngine == null || !iAdEngine.isInitSuccess()) {
            // Without an initialized engine no ad is shown: only the showing flag is cleared, and
            // no listener is called.
            WzAdwords.getInstance().setShowing(false);
            Log.i("topon hasn't init success, don't work");
            return;
        }


        Log.i(getClass().getName() + "topon show");


        // The params' hadReward value is read once here and handed to the show callback.
        final String hasReward = wzAdParams.getHadReward();

        if (topOnReward == null) {
            topOnReward = new TopOnReward();
        }

        ToponMiddlewareCallback toponMiddlewareCallback = new ToponMiddlewareCallback();

        // Any show result destroys and nulls topOnReward, so the next show plays the next round's
        // winner, or builds a new TopOnReward when no round has chosen one.
        topOnReward.showRewardVideo(activity, wzAdParams, new ToponShowCallback(toponMiddlewareCallback, hasReward) {
            @Override
            public void onShowResult(boolean success) {
                clearAndSetNullTopOnReward();
            }
        });
    }


    //topon的comparePrice

    @Override
    public synchronized void comparePrice(Activity activity, List<WzAdParams> wzAdParamsList, String ad_life_id) {
        Log.i("topon comparePrice");
        // Clearing both lists starts a new round, so late reports from an earlier round fail the
        // contains check in checkIfAllWorkDone. An empty params list starts no thread and leaves
        // topOnReward as it was.
        baseAds.clear();
        baseAdsWithPrice.clear();
        for (WzAdParams adParams : wzAdParamsList) {
            // Each entry gets its own TopOnReward (TopOn serves reward videos whatever the video
            // type), holding its own params; the winner becomes topOnReward, which show plays.
            TopOnReward entryReward = new TopOnReward();
            entryReward.setWzAdParams(adParams);
            baseAds.add(entryReward);
        }

        for (final BaseAd baseAd : baseAds) {
            // Each entry compares on its own thread, so reports can arrive in any order and from
            // any thread; this is why the list helpers are synchronized.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    // Each entry gets its own ToponLoadCallback over a new middleware callback, so
                    // its load events reach the shared external listeners.
                    baseAd.comparePrice(activity, baseAd.getWzAdParams(), ad_life_id, new ToponLoadCallback(new ToponMiddlewareCallback()), new IComparePriceCallback() {

                        @Override
                        public void onComparePrice(float price) {
                            baseAd.setAdPrice(price);
                            // Only the report that completes the round enters this branch.
                            // Example: three entries report 1.2, -1 and 3.0; the third report
                            // makes 3 == 3, and the 3.0 entry wins.
                            if (checkIfAllWorkDone(baseAd)) {
                                BaseAd maxPriceAd = getMaxPriceAd();
                                if (maxPriceAd != null) {
                                    // The winner is marked LoadSuccessAndCallback before it
                                    // becomes the ad that show will play.
                                    maxPriceAd.changeState(BaseAd.State.LoadSuccessAndCallback);
                                    topOnReward = (TopOnReward) maxPriceAd;
                                }
                                // Recording the winner's params makes the next getAdData request
                                // use its site id.
                                WzAdwords.getInstance().getAdParamsHolder().setShowedAdParam(maxPriceAd.getWzAdParams());
                                Log.i("topon comparePrice success");
                            }
                        }
                    });


                }
            }).start();
        }

    }

    /**
     * Synchronized, as comparePrice and getMaxPriceAd are, so concurrent reports and a new round
     * can't change the lists at once. Example: 2 started, the second report returns 2 == 2. A late
     * report of an earlier round's entry is not counted.
     */
    private synchronized boolean checkIfAllWorkDone(BaseAd baseAd) {
        if (!baseAds.contains(baseAd)) {
            return false;
        }
        baseAdsWithPrice.add(baseAd);

        Log.i("checkIfAllWorkDone: " + baseAdsWithPrice.size() + " == " + baseAds.size());
        return baseAdsWithPrice.size() == baseAds.size();
    }

    private synchronized BaseAd getMaxPriceAd() {
        BaseAd maxPriceBaseAd = null;
        // Starting at negative infinity lets a -1 report still win when no entry priced higher.
        // Ties keep the entry that reported first, and null comes back only when nothing has
        // reported. Example: -1 and -1 give the first to report.
        float maxPrice = Float.NEGATIVE_INFINITY;
        for (BaseAd baseAd : baseAdsWithPrice) {
            if (baseAd.getAdPrice() > maxPrice) {
                maxPrice = baseAd.getAdPrice();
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
    public void getAdData() { //topon的load操作
        Log.i(getClass().getName() + "getNextAdData , and go to load next ad");

        long currentTime = System.currentTimeMillis();
        // A new ad_life_id per request: the MD5 of the app key, the current millis and a random
        // number from 0 to 65534. It tags both the reports and the listener calls.
        ad_life_id = MD5.getMD5String(AppInfo.create().getFendatroAppKey() + currentTime + new Random().nextInt(65535));

        final AdParamsHolder adParamsHolder = WzAdwords.getInstance().getAdParamsHolder();

        // The server request is keyed by the showed params' site id, which comparePrice sets to
        // the round winner's params.
        final AppParamsHolder appParamsHolder = WzAdwords.getInstance().getAppParamsHolder();
        /**
         * 调用广告平台的广告接口（通过自身服务器）
         */
        AdvertRepository.provide().getAdvertData(adParamsHolder.getShowedAdParam().getSiteId(),
                appParamsHolder.getAppids(),
                new Contract.GetAdvertDataCallback() {
                    @Override
                    public void onAdvertCallbback(AdIdBean adIdBean) {
                        //执行一次讲数据转成前端广告能用的格式
                        AdParamsHolder adParamsHolder = WzAdwords.getInstance().getAdParamsHolder();

                        //生成AdParamMaker
                        AdParamsMaker maker = new AdParamsMaker();
                        // make fills the shared holder from the server bean before the report and
                        // the listener read it.
                        maker.make(adParamsHolder, adIdBean);

                        upLoadData(adParamsHolder.getShowedAdParam(),"1","10016","获取广告数据成功","","",ad_life_id);
                        if (adDataListener != null) {
                            adDataListener.onAdvertCallbback(adParamsHolder,ad_life_id);
                        }


                    }

                    @Override
                    public void onDataNotAvailable(int ret, String errorMessage, String requestId) {
                        // On failure, the server's ret code is reported as the show code and
                        // passed on with its message and request id.
                        upLoadData(adParamsHolder.getShowedAdParam(),"0",String.valueOf(ret),errorMessage,"","",ad_life_id);
                        if (adDataListener != null) {
                            adDataListener.onDataNotAvailable(ret,errorMessage, requestId, ad_life_id);
                        }
                    }
                });
    }

    /**
     * 上传打点数据
     */
    private void upLoadData(WzAdParams wzAdParams,String showResult,String showCode,String content,String ext_info,String ad_click_id,String ad_life_id){
        WzAdwords.getInstance().getAdParamsHolder();
        // owner_adtype is always "1" here, whereas ToponLoadCallback uses "2" for floor params.
        // reportData takes ext_info, then ad_life_id, then content.
        String owner_adtype = "1";
        AdvertRepository.provide().reportData(wzAdParams,showResult,showCode,ext_info, ad_life_id,content,owner_adtype);
    }


    /**
     * Destroys the held ad before dropping it and does nothing when none is held. It runs after
     * each show result and on load errors.
     */
    public void clearAndSetNullTopOnReward(){
        if (topOnReward != null) {
            topOnReward.onDestroy();
            topOnReward = null;
        }
    }




    /**
     * Maps IToponCallback events to the external listeners, skipping each call while its listener
     * is null. The error and load calls pass the dispatcher's current ad_life_id and false as the
     * last flag.
     */
    private class ToponMiddlewareCallback implements IToponCallback {

        @Override
        public void onPlayAgain(WzAdParams wzAdParams) {
        }

        /**
         * Only logged. The external onShowSuccess is sent from onRreward instead, carrying whether
         * the reward was earned.
         */
        @Override
        public void onShowSuccess(final WzAdParams wzAdParams) {
            Log.i(getClass().getName() + " onShowSuccess");
        }

        @Override
        public void onRreward(WzAdParams wzAdParams, boolean awardShow) {
            Log.i(getClass().getName() + " onRreward");

            if (adShowListener != null) {
                adShowListener.onShowSuccess(wzAdParams, awardShow, "");
            }
        }

        @Override
        public void onShowError(WzAdParams wzAdParams, int erroCode, String msg) {
            Log.i(getClass().getName() + " onShowError, code = " + erroCode + ", msg = " + msg);

            //展示失败回调
            if (adShowListener != null) {

                // Any show error becomes SHOW_FAIL with a fixed message; the incoming code and
                // message only reach the log.
                adShowListener.onShowError(wzAdParams, Integer.valueOf(Status.AdShowCode.SHOW_FAIL), "展示失败",ad_life_id,false);

            }
        }

        @Override
        public void onLoadSuccess(WzAdParams wzAdParams) {
            Log.i(getClass().getName() + " onLoadSuccess");

            AdParamsHolder adParamsHolder = WzAdwords.getInstance().getAdParamsHolder();

            if (adLoadListener != null) {
                adLoadListener.onLoadSuccess(adParamsHolder, wzAdParams,ad_life_id, false);
            }
        }

        @Override
        public void onLoadError(WzAdParams wzAdParams) {
            Log.i(getClass().getName() + " onLoadError");
            // The current topOnReward is destroyed before the listener hears of the failure.
            clearAndSetNullTopOnReward();
            AdParamsHolder adParamsHolder = WzAdwords.getInstance().getAdParamsHolder();

            if (adLoadListener != null) {
                adLoadListener.onLoadFail(adParamsHolder, wzAdParams,ad_life_id, Integer.valueOf(Status.AdShowCode.LOAD_FAIL), "加载失败", false);
            }
        }

    }

}
