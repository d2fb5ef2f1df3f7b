package com.fendatro.advert.common;

import android.app.Activity;

import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.callback.IWzAdwardCallbackWrapper;
import com.fendatro.advert.common.data.WzAdParams;

/**
 * Reward video contract: load with a load callback first, then show with the reward callback
 * wrapper; onDestroy ends its use.
 */
public interface IReward {

    /**
     * 加载激励视频
     *
     * @param activity
     * @param wzAdParams
     * @param ad_life_id
     * @param iCommonLoadCallback
     */
    void loadRewardVideo(Activity activity, final WzAdParams wzAdParams, String ad_life_id, ICommonLoadCallback iCommonLoadCallback);

    /**
     * 显示激发视频
     *
     * @param activity
     * @param wzAdParams
     * @param iWzAdwardCallbackWrapper
     */
    void showRewardVideo(Activity activity, WzAdParams wzAdParams, IWzAdwardCallbackWrapper iWzAdwardCallbackWrapper);


    void onDestroy();


}
