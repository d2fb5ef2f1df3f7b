/*
 * Receives load results for one ad, reports each to AdvertRepository, and passes it on to the
 * wrapped IGromoreCallback. A shared counter numbers the events for logging only.
 */
package com.fendatro.media.gromore;

import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.data.AdParamsHolder;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.data.source.advert.AdvertRepository;
import com.fendatro.media.WzAdwords;
import com.fendatro.media.utils.Log;

public class GromoreLoadCallback implements ICommonLoadCallback {
    /**
     * Called without a null check, so the constructor must be given a non-null callback.
     */
    IGromoreCallback gromoreCallbackToCp;
    public GromoreLoadCallback(IGromoreCallback callback) {
        this.gromoreCallbackToCp =  callback;
    }

    @Override
    public void onLoaded(WzAdParams adParams,  String ad_life_id) {
        // getAndIncrement returns the value before the increment; successes and errors share one
        // counter.
        int number = WzAdwords.getInstance().getCounter().getAndIncrement();
        Log.i(this.getClass().getName() + " " + "onLoaded success number " + number + " ad");
        // The report is sent before forwarding, so it goes out even if the wrapped callback
        // throws.
        upLoadData(adParams, "1", "10001", "加载成功","", "", ad_life_id);
        gromoreCallbackToCp.onLoadSuccess(adParams, ad_life_id);
    }

    @Override
    public void onLoadedError(WzAdParams adParams, int code, String errorMsg, String ad_life_id) {
        int number = WzAdwords.getInstance().getCounter().getAndIncrement();
        Log.i(this.getClass().getName() + " " + "onLoaded error number " + number + " ad");
        upLoadData(adParams, "0", String.valueOf(code), errorMsg, "", "", ad_life_id);
        gromoreCallbackToCp.onLoadError( adParams, ad_life_id);
    }

    @Override
    public void onPlayFobid(WzAdParams wzAdParams, boolean isForbidden) {
        // Only forbidden plays are forwarded; a value of false is dropped.
        if (isForbidden){
            gromoreCallbackToCp.onPlayFobid(wzAdParams, true);
        }
    }

    /**
     * reportData takes ext_info, then ad_life_id, then msg, an order that differs from this
     * method's parameters.
     */
    private void upLoadData(WzAdParams wzAdParams,String isSuccess, String code, String msg,String ext_info, String ad_click_id, String ad_life_id) {
        com.fendatro.advert.common.util.log.Log.i(" upLoadData");
        AdParamsHolder adParamsHolder = WzAdwords.getInstance().getAdParamsHolder();
        String owner_ad_type = "1";
        // Floor params are reported as owner type "2", others as "1", the same rule the engine's
        // init report uses.
        if (adParamsHolder.getToUseFloor(wzAdParams)){
            owner_ad_type = "2";
        } else {
            owner_ad_type = "1";
        }
        AdvertRepository.provide().reportData(wzAdParams, isSuccess, code, ext_info, ad_life_id, msg, owner_ad_type);
    }

}
