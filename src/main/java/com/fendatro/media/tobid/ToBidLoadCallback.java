/*
 * Reports each load outcome to AdvertRepository, tagging it floor ("2") or not ("1") from the
 * shared holder, then forwards it to the wrapped IToBidCallback. ToBidDispatcher builds one per
 * loading thread, wrapping its middleware callback.
 */
package com.fendatro.media.tobid;

import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.data.AdParamsHolder;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.util.log.Log;
import com.fendatro.advert.data.source.advert.AdvertRepository;
import com.fendatro.media.WzAdwords;

/**
 * 加载回调，上报结果后转给 IToBidCallback
 */
public class ToBidLoadCallback implements ICommonLoadCallback {

    /**
     * Must not be null, because each load event calls it without a check.
     */
    IToBidCallback iToBidCallback;

    public ToBidLoadCallback(IToBidCallback iToBidCallback) {
        this.iToBidCallback = iToBidCallback;
    }

    @Override
    public void onLoaded(WzAdParams adParams, String ad_life_id) {
        Log.i(" onLoaded");
        // Success is reported as code "10001". The failure path reports the caller's code as a
        // string, so -9999 becomes "-9999".
        upLoadData(adParams, "1", "10001", "加载成功", "", "", ad_life_id);
        iToBidCallback.onLoadSuccess(adParams);
    }

    @Override
    public void onLoadedError(WzAdParams adParams, int code, String errorMsg, String ad_life_id) {
        upLoadData(adParams, "0", String.valueOf(code), errorMsg, "", "", ad_life_id);
        Log.i(" onLoadedError");
        iToBidCallback.onLoadError(adParams);
    }

    private void upLoadData(WzAdParams adParams, String showResult, String showCode, String content, String ext_info, String ad_click_id, String ad_life_id) {
        Log.i(" upLoadData");
        AdParamsHolder adParamsHolder = WzAdwords.getInstance().getAdParamsHolder();
        // The flag is read when the report is made. ToBidDispatcher's -9999 failure is reported
        // before it sets the floor flag, so that report carries "1".
        boolean toUseFloor = adParamsHolder.getToUseFloor(adParams);
        String ownerAdType = toUseFloor ? "2" : "1";
        AdvertRepository.provide().reportData(adParams, showResult, showCode, ext_info, ad_life_id, content, ownerAdType);
    }

    @Override
    public void onPlayFobid(WzAdParams adParams, boolean toUseFloor) {

    }


}
