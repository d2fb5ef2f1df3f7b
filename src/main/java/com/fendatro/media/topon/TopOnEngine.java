/*
 * Initializes the TopOn SDK from the app params and records whether that call succeeded. The
 * listener overload reads the appkey from the JSON params string, calls ATSDK.init with the ad app
 * id and then calls the listener synchronously with the result. The list overload uses that result
 * to start a TopOnDispatcher price round when init succeeded and the first params' ad type is
 * top_on. It reports the init result to the server either way.
 */
package com.fendatro.media.topon;

import android.app.Application;

import com.anythink.core.api.ATSDK;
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

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class TopOnEngine implements IAdEngine {
    /**
     * False until initialize runs; afterwards it is true only if ATSDK.init did not throw.
     */
    private boolean initSuccess;

    @Override
    public void initialize(Application application, WzAppParams wzAppParams, final List<WzAdParams> wzAdParams) {
        initialize(application, wzAppParams, new InitEngainListener() {
            @Override
            public void onFinish(boolean initSuc) {
                // Expects a non-empty list, since get(0) throws on an empty one. Only the first
                // params decide the type check and the reports.
                WzAdParams wzAdParam = wzAdParams.get(0);
                Log.d("topon init result:" + initSuc);

                if (initSuc && "top_on".equals(wzAdParam.getAdType())) {
                    long currentTime = System.currentTimeMillis();
                    // A new ad_life_id for this round, built from the app key, the current millis
                    // and a random number from 0 to 65534.
                    String ad_life_id = MD5.getMD5String(AppInfo.create().getFendatroAppKey() + currentTime + new Random().nextInt(65535));
                    TopOnDispatcher.getInstance().comparePrice(WzAdwords.getInstance().getActivity(), wzAdParams, ad_life_id);
                }

                String owner_adtype = "1";
                // "2" marks params that use the floor, as in ToponLoadCallback.
                if (AdHolder.getInstance().getAdParamsHolder().getToUseFloor(wzAdParam)) {
                    owner_adtype = "2";
                }


                if (initSuc) {
                    AdvertRepository.provide().reportData(wzAdParam,"1","10018","","","Topon初始化成功",owner_adtype);
                } else {
                    AdvertRepository.provide().reportData(wzAdParam,"0","10019","","","Topon初始化失败",owner_adtype);
                }
            }
        });
    }

    @Override
    public void initialize(Application application, WzAppParams wzAppParams, InitEngainListener initEngainListener) {
        String ad_params = wzAppParams.getParams();
        JSONObject jsonObject = null;
        String appkey = "";
        try {
            jsonObject = new JSONObject(ad_params);
            // A params string that is not JSON is only printed, appkey stays empty, and init still
            // runs.
            appkey = jsonObject.optString("appkey");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            Log.i("topon appid = " + wzAppParams.getAd_appid());
            // Any exception from init is caught and recorded as failure.
            ATSDK.init(application, wzAppParams.getAd_appid(), appkey);
            initSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            initSuccess = false;
        }

        if (initEngainListener != null) {
            initEngainListener.onFinish(initSuccess);
        }
    }

    @Override
    public boolean isInitSuccess() {
        return initSuccess;
    }
}
