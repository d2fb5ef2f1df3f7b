/*
 * Fetches the ad configuration from the server and starts partner SDK engines from it. init()
 * posts the getAndAdConfig request. On a successful reply, initThridSDK fills the static parameter
 * holders and creates and initializes an engine for each partner entry that AdParamsFilter finds.
 * After that, warnNextAd stores next-ad parameters on WzAdwords, but only if some engine already
 * reports success. Engines live in public fields that each successful reply replaces, and
 * totalInit is static and shared across instances.
 */
package com.fendatro.media.init;

import com.fendatro.media.WzAdwords;
import com.fendatro.media.adparams.AdParamsFilter;
import com.fendatro.media.gromore.GroMoreEngine;
import com.fendatro.media.gromore.GromoreAdParams;
import com.fendatro.media.ks.KsAdEngine;
import com.fendatro.media.ks.KsAdParams;
import com.fendatro.media.net.http.Callback;
import com.fendatro.media.utils.HttpUtils;
import com.fendatro.media.utils.Log;

public class InitImpl  {
    public GroMoreEngine groMoreEngine;
    public KsAdEngine ksAdEngine;
    private String TAG = "InitImpl ";
    /**
     * Only isTotalInit sets this, and only ever to true; nothing in this class clears it, so it
     * stays true once an engine has succeeded.
     */
    public static boolean totalInit;

    //检测穿山甲是否初始化完成
    public boolean checkGroMoreInit(){
        // Returns false until an engine exists and its own success flag has been set.
        if(groMoreEngine!=null){
            return groMoreEngine.isInitSuccess;
        }
        return false;
    }
    //检测快手是否初始化完成
    public boolean checkKsInit(){
        if(ksAdEngine!=null){
            return ksAdEngine.isInitSuccess;
        }
        return false;
    }

    public void getAppInfo(){
        HttpUtils.getInstance().postBASE_URL()
                .addDo("getAndAdConfig").build()
                .execute(new Callback<InitBean>( InitBean.class) {
                    @Override
                    protected void onError(int ret, String msg, String requestId) {
                        // A failure is only logged, so no engine is created and no next-ad
                        // parameters are set.
                        Log.i(TAG + "onError,  " + "ret = " + ret + " msg = " + msg + " requestId = " + requestId);
                    }

                    @Override
                    protected void onNext(InitBean data) {
                        // Order matters: the engines must exist before warnNextAd reads their
                        // success flags.
                        initThridSDK(data);
                        warnNextAd(data);

                    }
                });
    }

    private void initThridSDK(InitBean data) {
        InitBean.InfoDTO.AdListDTO groMore = AdParamsFilter.getGromore(data);
        InitBean.InfoDTO.AdListDTO ks = AdParamsFilter.getKs(data);

        if(groMore != null) {
            // build() stores the params in a static instance, and the engine then reads them back
            // through the static getters.
            GromoreAdParams.madkeBuilder()
                    .setAppId(groMore.getAdAppid())
                    .setAppName(groMore.getAdAppName())
                    .build();

            groMoreEngine = new GroMoreEngine();
            groMoreEngine.Initialize(WzAdwords.application,
                    GromoreAdParams.getAppId(),
                    GromoreAdParams.getAppName()
            );
        }

        if(ks !=null){
            KsAdParams.madkeBuilder()
                    .setAppId(ks.getAdAppid())
                    .setAppName(ks.getAdAppName())
                    .build();

            ksAdEngine = new KsAdEngine();
            ksAdEngine.Initialize(WzAdwords.application,
                    ks.getAdAppid(),
                    ks.getAdAppName()
            );
        }
    }

    private void warnNextAd(InitBean data){
        Log.i(TAG + "warnNextAd");
        // The flags are read at this moment, so if neither engine has reported success yet, this
        // reply sets no next-ad parameters.
        if (!isTotalInit()){
            return;
        }
        InitBean.InfoDTO.SiteListDTO nextAd = AdParamsFilter.getNextAd(data);
        WzAdwords.getInstance().setPerformParmas(AdParamsFilter.setNextAd(nextAd));

    }



    public void init(){
        getAppInfo();
    }

    public boolean isTotalInit(){
        // Either engine succeeding is enough; for example, KS ready and GroMore not yet still sets
        // and returns true.
        if (checkKsInit() || checkGroMoreInit()){
            totalInit = true;
        }
        return totalInit;
    }

}
