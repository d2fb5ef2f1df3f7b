/*
 * Reports each load result to the server and then forwards it to an IToponCallback as
 * onLoadSuccess or onLoadError.
 */
package com.fendatro.media.topon;

import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.data.AdParamsHolder;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.util.log.Log;
import com.fendatro.advert.data.source.advert.AdvertRepository;
import com.fendatro.media.WzAdwords;

public class ToponLoadCallback implements ICommonLoadCallback {
    /**
     * Called without a null check, so it must be non-null.
     */
    IToponCallback iToponCallback;

    public ToponLoadCallback(IToponCallback iToponCallback) {
        this.iToponCallback = iToponCallback;
    }

    @Override
    public void onLoaded(WzAdParams wzAdParams, String ad_life_id) {
        Log.i(" onLoaded");
        upLoadData(wzAdParams,"1","10001","加载成功","","", ad_life_id);

        iToponCallback.onLoadSuccess(wzAdParams);
    }

    @Override
    public void onLoadedError(WzAdParams wzAdParams, int errorCode, String errorMsg, String ad_life_id) {

        upLoadData(wzAdParams,"0",String.valueOf(errorCode), errorMsg,"","", ad_life_id);
        Log.i(" onLoadedError");
        iToponCallback.onLoadError(wzAdParams);
    }

    /**
     * Play-forbidden events are ignored.
     */
    @Override
    public void onPlayFobid(WzAdParams wzAdParams, boolean b) {

    }

    /**
     * 上传打点数据
     */
    private void upLoadData(WzAdParams wzAdParams,String showResult,String showCode,String content,String ext_info,String ad_click_id, String ad_life_id){
        Log.i(" upLoadData");
        AdParamsHolder adParamsHolder = WzAdwords.getInstance().getAdParamsHolder();
        // "2" when the params use the floor, otherwise "1". reportData takes ext_info, then
        // ad_life_id, then content.
        String owner_adtype = "1";
        if (adParamsHolder.getToUseFloor(wzAdParams)) {
            owner_adtype = "2";
        }
        AdvertRepository.provide().reportData(wzAdParams,showResult,showCode,ext_info, ad_life_id,content,owner_adtype);
    }

}
