/*
 * Turns ad playback events into report uploads and passes outcomes on to an IGromoreCallback. Each
 * play event calls upLoadData with a fixed result code and label. Close and error also increment
 * the shared WzAdwords counter, call the abstract onShowResult, and then notify the callback. The
 * partner's reward flag is stored by onPlaySkip and onPlayClose, and it is combined with the
 * constructor's from flag only at close.
 */
package com.fendatro.media.gromore;

import com.fendatro.advert.common.callback.IWzAdwardCallbackWrapper;
import com.fendatro.advert.common.data.AdParamsHolder;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.data.source.advert.AdvertRepository;
import com.fendatro.media.WzAdwords;
import com.fendatro.media.utils.Log;

/**
 * Gromore广告展示回调
 */
public abstract class GromoreShowCallback implements IWzAdwardCallbackWrapper {
    /**
     * Receives show, reward and forbid notifications; it must be non-null by the time onPlayClose,
     * onPlayError or onPlayFobid(true) runs.
     */
    IGromoreCallback gromoreCallbackToCp;
    /**
     * Holds the last value from onPlaySkip or onPlayClose; onPlayClose overwrites it before
     * reading it, so a skip's value never decides the reward at close.
     */
    boolean rewardFromPartner;
    boolean rewardFromFendatro;

    /**
     * rewardFromFendatro is true only when from equals "1", ignoring case; any other value gives
     * false. from must not be null.
     */
    public GromoreShowCallback(IGromoreCallback gromoreCallback, String from) {
        this.gromoreCallbackToCp = gromoreCallback;
        if(from.equalsIgnoreCase("1")) {
            rewardFromFendatro = true;
        }else {
            rewardFromFendatro = false;
        }
    }

    @Override
    public void onPlayPrepare(WzAdParams wzAdParams,String ad_life_id) {
        Log.i(" onPlayPrepare ");
        // play_result "1" marks a success report; each play event sends its own result code and
        // label with empty ext_info.
        upLoadData(wzAdParams, "1", "10003", "展示", "", "", ad_life_id);
    }

    @Override
    public void onPlayStart(WzAdParams wzAdParams,String ad_life_id) {
        Log.i(" onPlayStart ");
        upLoadData(wzAdParams, "1", "10008", "广告播放", "", "", ad_life_id);
    }

    @Override
    public void onPlayFinish(WzAdParams wzAdParams,String ad_life_id) {
        Log.i(" onPlayFinish ");
        upLoadData(wzAdParams, "1", "10015", "播放完成", "", "", ad_life_id);
    }

    @Override
    public void onPlayClose(WzAdParams wzAdParams,String ext_info,boolean isReward,String ad_life_id) {

        Log.i(" onPlayClose  number ");
        upLoadData(wzAdParams, "1", "10005", "关闭广告", "", "", ad_life_id);
        // Close and error both increment this same counter, so it counts attempts that ended
        // either way.
        WzAdwords.getInstance().getCounter().getAndIncrement();//广告展示成功/播放完毕后，出现close回调，成功+1
        onShowResult(true);// 广告播放完成或者关闭
        gromoreCallbackToCp.onShowSuccess(wzAdParams);
        rewardFromPartner = isReward;
        Log.i("rewardFromFendatro = " + rewardFromFendatro);
        Log.i("rewardFromPartner = " + rewardFromPartner);
        // onRreward is called exactly once per close: from "1" with isReward true gives true; from
        // "1" with isReward false, or any other from, gives false.
        if(rewardFromFendatro && rewardFromPartner) {
            gromoreCallbackToCp.onRreward(wzAdParams,true);
        } else {
            gromoreCallbackToCp.onRreward(wzAdParams,false);
        }
    }

    @Override
    public void onPlayClick(WzAdParams wzAdParams,String ad_click_id,String ad_life_id) {

        Log.i(" onPlayClick ");
        upLoadData(wzAdParams, "1", "10007", "点击广告", "", ad_click_id, ad_life_id);
    }

    @Override
    public void onPlayError(WzAdParams wzAdParams,int errorCode, String message,String ad_life_id) {
        // Failure report: play_result "0", with errorCode as the result code and message as the
        // label; the callback then gets the same code and message.
        int this_num_ad = WzAdwords.getInstance().getCounter().getAndIncrement();//广告展示失败，出现error回调，直接+1
        Log.i(" onShowError  number " + this_num_ad + " ad");
        upLoadData(wzAdParams, "0", String.valueOf(errorCode), message, "", "", ad_life_id);
        onShowResult(false);//直接判断当前展示失败
        gromoreCallbackToCp.onShowError(wzAdParams,errorCode,message,ad_life_id);
    }

    public abstract void onShowResult(boolean result);

    @Override
    public void onPlayFobid(WzAdParams wzAdParams, boolean isRewardRate) {
        // A false isRewardRate is dropped without notifying the callback.
        if(isRewardRate) {
            gromoreCallbackToCp.onPlayFobid(wzAdParams,true);
        }
    }

    @Override
    public void onPlayRetry(WzAdParams wzAdParams) {}

    @Override
    public void onPlaySkip(WzAdParams wzAdParams, String ad_life_id, boolean isReward) {
        rewardFromPartner = isReward;
    }

    private void upLoadData(WzAdParams wzAdParams, String play_result, String result_code, String result_msg, String ext_info, String ad_click_id,String ad_life_id) {
        com.fendatro.advert.common.util.log.Log.i(" upLoadData");

        AdParamsHolder adParamsHolder = WzAdwords.getInstance().getAdParamsHolder();
        // A true result from getToUseFloor selects media_id "2", and false selects "1"; reportData
        // takes result_msg after ad_life_id, which differs from this method's order.
        boolean is_balance = adParamsHolder.getToUseFloor(wzAdParams);
        String media_id = is_balance?"2":"1";
        AdvertRepository.provide().reportData(wzAdParams,play_result,result_code,ext_info,ad_life_id,result_msg,media_id);
    }
}
