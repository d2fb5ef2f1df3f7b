/*
 * Turns ad playback events into reports through upLoadData, and hands close and error outcomes to
 * both an IToBidCallback and the subclass's onShowResult. The reward is decided when the ad closes
 * and needs two flags to be true. One is rewardFromFendatro, fixed by the constructor. The other
 * is rewardFromPartner, taken from the close event. onPlaySkip also writes rewardFromPartner, but
 * a later close overwrites it. Each report also carries a floor value of 2 or 1, looked up in the
 * shared AdParamsHolder.
 */
package com.fendatro.media.tobid;

import com.fendatro.advert.common.callback.IWzAdwardCallbackWrapper;
import com.fendatro.advert.common.data.AdParamsHolder;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.data.source.advert.AdvertRepository;
import com.fendatro.media.WzAdwords;
import com.fendatro.media.utils.Log;

public abstract class ToBidShowCallback implements IWzAdwardCallbackWrapper {
    /**
     * Set once in the constructor and never changed afterwards.
     */
    boolean rewardFromFendatro;
    /**
     * Written by onPlaySkip and onPlayClose; only the value read in onPlayClose decides the
     * reward.
     */
    boolean rewardFromPartner;
    private IToBidCallback iToBidCallback;

    public abstract void onShowResult(boolean success);

    /**
     * hasReward must not be null, since equalsIgnoreCase is called on it. Only "1", in any case,
     * enables rewardFromFendatro.
     */
    public ToBidShowCallback(IToBidCallback iToBidCallback, String hasReward) {
        this.iToBidCallback = iToBidCallback;
        if (hasReward.equalsIgnoreCase("1")) {
            rewardFromFendatro = true;
        } else{
            rewardFromFendatro = false;
        }
    }

    @Override
    public void onPlayPrepare(WzAdParams adParams, String ad_life_id) {
        upLoadData(adParams, "1", "10003", "展示", "", "", ad_life_id);
    }

    @Override
    public void onPlayStart(WzAdParams adParams, String ad_life_id) {
        upLoadData(adParams, "1", "10008", "广告播放", "", "", ad_life_id);
    }

    @Override
    public void onPlayFinish(WzAdParams adParams, String ad_life_id) {
        upLoadData(adParams, "1", "10015", "播放完成", "", "", ad_life_id);
    }

    @Override
    public void onPlayClose(WzAdParams adParams, String extInfo, boolean reward, String ad_life_id) {
        upLoadData(adParams, "1", "10005", "关闭广告", "", "", ad_life_id);
        // The subclass hears of success before the IToBidCallback does.
        onShowResult(true);
        iToBidCallback.onShowSuccess(adParams);
        // The close event's flag replaces any value that onPlaySkip stored earlier.
        this.rewardFromPartner = reward;
        Log.i("rewardFromFendatro = " + rewardFromFendatro);
        Log.i("rewardFromPartner = " + rewardFromPartner);

        // For example, hasReward "1" and reward true give onRreward(true), while hasReward "0"
        // always gives false, whatever the partner reports.
        if(rewardFromFendatro&&rewardFromPartner){

            iToBidCallback.onRreward(adParams,true);

        }else{
            iToBidCallback.onRreward(adParams,false);

        }

    }

    @Override
    public void onPlayFobid(WzAdParams adParams, boolean isForbidden) {

    }

    @Override
    public void onPlayClick(WzAdParams adParams, String ad_click_id, String ad_life_id) {
        upLoadData(adParams, "1", "10007", "点击广告", "", ad_click_id, ad_life_id);
    }

    @Override
    public void onPlayError(WzAdParams adParams, int errorCode, String errorMsg, String ad_life_id) {
        // The shared counter is bumped once per error, and its value is only logged.
        int count = WzAdwords.getInstance().getCounter().getAndIncrement();
        Log.i(" onShowError " + " number " + count + " ad");
        // showResult "0" marks a failure, and the partner's error code goes out as the show code.
        upLoadData(adParams, "0", String.valueOf(errorCode), errorMsg, "", "", ad_life_id);
        onShowResult(false);
        iToBidCallback.onShowError(adParams, errorCode, errorMsg);

    }

    @Override
    public void onPlayRetry(WzAdParams adParams) {

    }


    @Override
    public void onPlaySkip(WzAdParams adParams, String ad_life_id, boolean isReward) {
        this.rewardFromPartner = isReward;
    }

    public void upLoadData(WzAdParams adParams, String showResult, String showCode, String content, String ext_info, String ad_click_id, String ad_life_id) {
        // 根据广告请求参数判断广告类型
        AdParamsHolder adParamsHolder = WzAdwords.getInstance().getAdParamsHolder();
        int toUseFloor = adParamsHolder.getToUseFloor(adParams) ? 2 : 1;
        // upLoadData's arguments go to reportData in a different order: ext_info comes before
        // ad_life_id and content, and the floor value is passed as a string.
        AdvertRepository.provide().reportData(adParams, showResult, showCode, ext_info, ad_life_id, content, String.valueOf(toUseFloor), ad_click_id, "");
    }
}
