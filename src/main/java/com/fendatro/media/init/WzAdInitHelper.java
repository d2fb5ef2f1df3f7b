/*
 * Initializes partner ad engines from the server's V2 ad configuration. init() records the
 * app-params holder and callback, registers an engine under each partner key that ThirdAdSupport
 * reports as present, and posts getAndAdConfigV2. For each ad-list entry in the reply, it fills
 * the app-params holder. When the entry's ad type matches a registered engine, it also fills the
 * shared ad-params holder and initializes that engine. The callback then receives the parsed
 * reply, or null on a request error, so callers must handle both.
 */
package com.fendatro.media.init;

import android.app.Application;

import com.fendatro.advert.common.AdHolder;
import com.fendatro.advert.common.ContextHolder;
import com.fendatro.advert.common.data.AdParamsHolder;
import com.fendatro.advert.common.data.AppParamsHolder;
import com.fendatro.advert.core.AdParamsMaker;
import com.fendatro.advert.core.AppParamsMaker;
import com.fendatro.media.ThirdAdSupport;
import com.fendatro.media.WzAdwords;
import com.fendatro.media.gromore.GroMoreEngine;
import com.fendatro.media.net.http.Callback;
import com.fendatro.media.tobid.ToBidEngine;
import com.fendatro.media.topon.TopOnEngine;
import com.fendatro.media.utils.HttpUtils;
import com.fendatro.media.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WzAdInitHelper {

    /**
     * The keys are the same partner strings that appear as ad types in the reply, and only
     * partners whose SDK is present get an entry.
     */
    private Map<String, IAdEngine> panerEngineMap;
    private AppParamsHolder appParamsHolder;
    private IInitCallback iInitCallback;

    public interface IInitCallback {
        void onInitFinish(com.fendatro.advert.common.data.InitBean initBean);
    }

    /**
     * @param iInitCallback 初始化完成回调
     */
    public void init(AppParamsHolder appParamsHolder, IInitCallback iInitCallback) {
        this.appParamsHolder = appParamsHolder;
        this.iInitCallback = iInitCallback;
        // Each init call builds a fresh map, which drops engines registered by an earlier call.
        panerEngineMap = new HashMap<>();
        if(ThirdAdSupport.isThirdAdExist("chuanshanjia")){
            panerEngineMap.put("chuanshanjia", new GroMoreEngine());
        }
        if(ThirdAdSupport.isThirdAdExist("top_on")) {
            panerEngineMap.put("top_on", new TopOnEngine());
        }
        if(ThirdAdSupport.isThirdAdExist("to_bid")) {
            panerEngineMap.put("to_bid", new ToBidEngine());
        }

        getAppInfo();
    }
    public void getAppInfo() {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("getAndAdConfigV2").build()
                .execute(new Callback<com.fendatro.advert.common.data.InitBean>(com.fendatro.advert.common.data.InitBean.class) {
                    @Override
                    protected void onError(int ret, String msg, String requestId) {
                        Log.i(WzAdInitHelper.class.getName()+ "onError,  " + "ret = " + ret + " msg = " + msg + " requestId = " + requestId);
                        // A null argument is how the callback learns that the request failed.
                        if(iInitCallback!=null)
                            iInitCallback.onInitFinish(null);
                    }

                    @Override
                    protected void onNext(com.fendatro.advert.common.data.InitBean data) {
                        Application application = (Application) ContextHolder.getContext();
                        List<com.fendatro.advert.common.data.InitBean.InfoDTO.AdListDTO> listDTOS = data.getInfo().getAdList();
                        for(int i=0;i<listDTOS.size();i++){
                            com.fendatro.advert.common.data.InitBean.InfoDTO.AdListDTO adListDTO = listDTOS.get(i);
                            String adtype = adListDTO.getAdType();
                            AppParamsMaker appParamsMaker = new AppParamsMaker();
                            // Falls back to the holder kept by WzAdwords when init was given null.
                            if(appParamsHolder==null)
                                appParamsHolder = WzAdwords.getInstance().getAppParamsHolder();
                            // This runs for every entry, including entries that have no registered
                            // engine.
                            appParamsMaker.make(appParamsHolder, data);
                            // Ad types with no registered engine are skipped, and an ad type
                            // listed twice initializes its engine twice.
                            IAdEngine iAdEngine = panerEngineMap.get(adtype);
                            if(iAdEngine!=null){
                                AdParamsHolder adParamsHolder = AdHolder.getInstance().getAdParamsHolder();
                                AdParamsMaker adParamsMaker = new AdParamsMaker();
                                adParamsMaker.make(adParamsHolder, data);
                                // The engine receives the partner-specific app params for this ad
                                // type and the full ad-params list from the shared holder.
                                iAdEngine.initialize(application,appParamsHolder.getPartnerAppParams(adtype),adParamsHolder.getAdparams());
                            }
                        }

                        // This is reached after the loop whether or not any engine matched, so an
                        // empty ad list still delivers the reply.
                        if(iInitCallback!=null)
                            iInitCallback.onInitFinish(data);
                    }
                });
    }

    /**
     * Returns null until init has been called.
     */
    public Map<String, IAdEngine> getPanerEngineMap() {
        return panerEngineMap;
    }
}
