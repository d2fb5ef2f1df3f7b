/*
 * Turns ad play events into report calls through AdvertRepository and forwards the close and error
 * outcomes to an IToponCallback. Each handler calls upLoadData with result "1" for a normal event
 * or "0" for an error, plus an event code and text, and upLoadData adds the owner ad type from the
 * shared AdParamsHolder. A reward is passed on as true only when the constructor's hasReward flag
 * and the reward flag of the latest close event are both true. Subclasses supply onShowResult,
 * which runs before the IToponCallback hears of success or error.
 */
package com.fendatro.media.topon;

import com.fendatro.advert.common.callback.IWzAdwardCallbackWrapper;
import com.fendatro.advert.common.data.AdParamsHolder;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.data.source.advert.AdvertRepository;
import com.fendatro.media.WzAdwords;
import com.fendatro.media.utils.Log;

public abstract class ToponShowCallback implements IWzAdwardCallbackWrapper {
    private IToponCallback iToponCallback;
    boolean rewardFromFendatro;
    boolean rewardFromPartner;

    /**
     * hasReward must not be null, since equalsIgnoreCase is called on it; only "1" sets
     * rewardFromFendatro, and any other value leaves it false.
     */
    public ToponShowCallback(IToponCallback iToponCallback,String hasReward) {
        this.iToponCallback = iToponCallback;
        if (hasReward.equalsIgnoreCase("1")){
            rewardFromFendatro=true;
        } else {
            rewardFromFendatro=false;
        }
    }

    @Override
    public void onPlayPrepare(WzAdParams adParams, String ad_life_id) {
        upLoadData(adParams, "1", "10003",
                "\u5c55\u793a", "", "",ad_life_id);
    }

    @Override
    public void onPlayStart(WzAdParams adParams, String ad_life_id) {
        upLoadData(adParams, "1", "10008",
                "\u5e7f\u544a\u64ad\u653e", "", "",ad_life_id);
    }

    @Override
    public void onPlayFinish(WzAdParams adParams, String ad_life_id) {
        upLoadData(adParams, "1", "10015",
                "\u64ad\u653e\u5b8c\u6210", "", "",ad_life_id);
    }

    @Override
    public void onPlayClose(WzAdParams adParams, String extInfo, boolean reward,String ad_life_id) {
        upLoadData(adParams, "1", "10005",
                "\u5173\u95ed\u5e7f\u544a", "", "",ad_life_id);
        // Order on close: report first, then the subclass's onShowResult(true), then
        // onShowSuccess, then the reward decision. Example: hasReward "1" with reward false gives
        // onRreward(adParams, false).
        onShowResult(true);
        iToponCallback.onShowSuccess(adParams);
        // This overwrites any flag stored by onPlaySkip, so the close event's reward value is the
        // one that decides.
        rewardFromPartner=reward;

        Log.i("rewardFromFendatro = "+rewardFromFendatro);
        Log.i("rewardFromPartner = "+rewardFromPartner);

        if (rewardFromFendatro&&rewardFromPartner) {
            iToponCallback.onRreward(adParams,true);
        } else {
            iToponCallback.onRreward(adParams,false);
        }
    }

    @Override
    public void onPlayClick(WzAdParams adParams, String ad_click_id,String ad_life_id) {
        upLoadData(adParams, "1", "10007",
                "\u70b9\u51fb\u5e7f\u544a", "", ad_click_id,ad_life_id);
    }

    @Override
    public void onPlayFobid(WzAdParams adParams, boolean b) {

    }

    @Override
    public void onPlayError(WzAdParams adParams, int errorCode, String errorMsg,String ad_life_id) {

        // The counter comes from the shared WzAdwords instance and is advanced on every error;
        // here its value is only logged.
        int count = WzAdwords.getInstance().getCounter().getAndIncrement();
        Log.i(" onShowError  number " + count + " ad"
        );
        upLoadData(adParams, "0", String.valueOf(errorCode),
                errorMsg, "", "",ad_life_id);
        onShowResult(false);
        iToponCallback.onShowError(adParams, errorCode, errorMsg);
    }

    @Override
    public void onPlayRetry(WzAdParams adParams) {

    }

    @Override
    public void onPlaySkip(WzAdParams adParams, String ad_life_id, boolean isReward) {
        // Only stores the flag: no report is sent, nothing is forwarded, and the next onPlayClose
        // replaces the value.
        rewardFromPartner=isReward;
    }

    public void upLoadData(WzAdParams adParams, String showResult, String showCode,
                           String content, String ext_info, String ad_click_id,String ad_life_id) {
        AdParamsHolder adParamsHolder = WzAdwords.getInstance().getAdParamsHolder();
        // ownerAdType is "2" when the holder reports the floor as in use for these params, else
        // "1".
        String ownerAdType = adParamsHolder.getToUseFloor(adParams) ? "2" : "1";
        AdvertRepository.provide().reportData(adParams,showResult, showCode, ext_info, ad_life_id, content, ownerAdType, ad_click_id, "");
    }

    public abstract void onShowResult(boolean success);


}
