/*
 * Starts the WindMill SDK with the app's ad id and records whether the start threw an exception.
 * Once the start succeeds, and the first param's ad type is "to_bid", it opens a bidding round
 * through ToBidDispatcher. Whether or not it succeeds, it reports the outcome with a
 * floor-dependent owner type.
 */
package com.fendatro.media.tobid;

import android.app.Application;

import com.fendatro.advert.common.AdHolder;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.data.WzAppParams;
import com.fendatro.advert.common.sdk.AppInfo;
import com.fendatro.advert.common.util.MD5;
import com.fendatro.advert.data.source.advert.AdvertRepository;
import com.fendatro.media.WzAdwords;
import com.fendatro.media.init.IAdEngine;
import com.fendatro.media.init.InitEngainListener;
import com.fendatro.media.utils.Log;
import com.velrilio.sdk.WindMillAd;

import java.util.List;
import java.util.Random;

public class ToBidEngine implements IAdEngine {
    /**
     * Starts false, and ToBidDispatcher.show checks it through isInitSuccess before playing
     * anything.
     */
    private boolean initSuccess;

    @Override
    public void initialize(Application application, final WzAppParams wzAppParams, final List<WzAdParams> wzAdParams) {
        initialize(application, wzAppParams, new InitEngainListener() {
            @Override
            public void onFinish(boolean success) {
                // wzAdParams must not be empty: its first entry decides whether a round starts and
                // is the param reported.
                WzAdParams wzAdParam = wzAdParams.get(0);
                Log.d("tobid init result:" + success);
                if (success) {
                    if ("to_bid".equals(wzAdParam.getAdType())) {
                        long time = System.currentTimeMillis();
                        // Same id scheme as getAdData: MD5 of the app key, time in milliseconds
                        // and a random number below 65535.
                        String ad_life_id = MD5.getMD5String(AppInfo.create().getFendatroAppKey() + time + new Random().nextInt(65535));
                        // The whole param list goes into comparePrice, with whatever activity
                        // WzAdwords holds at this moment.
                        ToBidDispatcher.getInstance().comparePrice(WzAdwords.getInstance().getActivity(), wzAdParams, ad_life_id);
                    }
                }

                // Owner type is "2" when the floor flag is set for this param, otherwise "1".
                boolean toUseFloor = AdHolder.getInstance().getAdParamsHolder().getToUseFloor(wzAdParam);
                String ownerAdType = toUseFloor ? "2" : "1";
                if (success) {
                    AdvertRepository.provide().reportData(wzAdParam, "1", "10018", "", "", "Tobid初始化成功", ownerAdType);
                } else {
                    AdvertRepository.provide().reportData(wzAdParam, "0", "10019", "", "", "Tobid初始化失败", ownerAdType);
                }
            }
        });
    }

    @Override
    public void initialize(Application application, WzAppParams wzAppParams, InitEngainListener initEngainListener) {
        try {
            WindMillAd ads = WindMillAd.sharedAds();
            ads.setDebugEnable(true);
            Log.i("tobid appid = " + wzAppParams.getAd_appid());
            ads.startWithAppId(application, wzAppParams.getAd_appid());
            ads.setSupportMultiProcess(true);
            // Reached only when every SDK call above returned without an exception. Any exception
            // sets the flag back to false.
            initSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            initSuccess = false;
        }
        // The listener is called synchronously with the result. A null listener only skips the
        // callback, and the flag is still kept.
        if (initEngainListener != null) {
            initEngainListener.onFinish(initSuccess);
        }
    }

    @Override
    public boolean isInitSuccess() {
        return initSuccess;
    }
}
