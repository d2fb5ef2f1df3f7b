/*
 * Initializes the ad SDK with mediation enabled and keeps the outcome in initSuccess, which
 * callers such as ChuanshanjiaDispatcher.show check. The list overload wraps the listener
 * overload. After a successful start it may begin a price round, and it reports success or failure
 * for the first ad param either way.
 */
package com.fendatro.media.gromore;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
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

public class GroMoreEngine implements IAdEngine {
    /**
     * Written only by the start callbacks and the exception path; false until one of them runs.
     */
    private boolean initSuccess;
    public String mAppName;
    public String mAppId;

    @Override
    public void initialize(Application application, WzAppParams wzAppParams, List<WzAdParams> wzAdParams) {
        // The listener below runs when TTAdSdk.start answers or when init throws.
        initialize(application, wzAppParams, new InitEngainListener() {
            @Override
            public void onFinish(boolean result) {
                // The list must be non-empty: get(0) throws on an empty list. Its first entry
                // decides the ad type and is the one reported.
                final WzAdParams wzAdParam = wzAdParams.get(0);
                Log.d("gromore init result:" + result);
                if (result) {
                    // A price round over the whole list starts only when init succeeded and the
                    // first entry's type is "chuanshanjia"; it gets a fresh ad_life_id built the
                    // same way as in getAdData.
                    if ("chuanshanjia".equals(wzAdParam.getAdType())) {
                        long cuurtTimeMil = System.currentTimeMillis();
                        String ad_life_id = MD5.getMD5String(AppInfo.create().getFendatroAppKey() + cuurtTimeMil + new Random().nextInt(65535));
                        ChuanshanjiaDispatcher.getInstance().comparePrice(WzAdwords.getInstance().getActivity(), wzAdParams, ad_life_id);
                    }
                }
                //广告初始化上传状态
                String owner_ad_type = "1";
                // Floor params are reported with owner type "2", all others with "1".
                if (AdHolder.getInstance().getAdParamsHolder().getToUseFloor(wzAdParam)) {
                    owner_ad_type = "2";
                } else {
                    owner_ad_type = "1";
                }
                if (result) {
                    AdvertRepository.provide().reportData(wzAdParam, "1", "10018", "", "", "Gromore初始化成功", owner_ad_type);
                } else {
                    AdvertRepository.provide().reportData(wzAdParam, "0", "10019", "", "", "Gromore初始化失败", owner_ad_type);
                }
            }
        });
    }

    @Override
    public void initialize(Application application, WzAppParams wzAppParams, InitEngainListener initEngainListener) {
        // Debug is fixed to true for every initialization.
        boolean debug = true;
        String appId =  wzAppParams.getAd_appid();
        String appName =  wzAppParams.getAd_app_name();
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .debug(debug).useMediation(true)
                .customController(new TTCustomController() {
                    @Override
                    public boolean alist() {
                        return false;
                    }
                }).build();
        try {
            // init is called before start; start's Callback reports the result later, through
            // success or fail.
            TTAdSdk.init(application, config);
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    initSuccess = true;
                    Log.d("gromore ad init success");
                    if (initEngainListener != null) {
                        initEngainListener.onFinish(initSuccess);
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    initSuccess = false;
                    Log.d("gromore ad init fail, code:" + code + ", msg:" + msg);
                    if (initEngainListener != null) {
                        initEngainListener.onFinish(initSuccess);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            initSuccess = false;
            if (initEngainListener != null) {
                initEngainListener.onFinish(initSuccess);
            }
        }
    }

    @Override
    public boolean isInitSuccess() {
        return initSuccess;
    }
}
