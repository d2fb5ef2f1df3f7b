/*
 * Playback lifecycle callbacks for a shown ad, each with the params shown and the ad life id; close
 * also carries the extra info and whether the reward was earned.
 */
package com.fendatro.advert.common.callback;

import com.fendatro.advert.common.data.WzAdParams;

public interface IWzAdwardCallbackWrapper {
    /**
     * 播放关闭时回调
     */
    void onPlayClose(WzAdParams wzAdParams, String extInfo, boolean reward, String ad_life_id);

    /**
     * 播放完毕时回调
     */
    void onPlayFinish(WzAdParams wzAdParams, String ad_life_id);
    /**
     * 播放准备时回调
     */
    void onPlayPrepare(WzAdParams wzAdParams, String ad_life_id);

    /**
     * 播放开始时回调
     */
    void onPlayStart(WzAdParams wzAdParams, String ad_life_id);

    /**
     * 点击展示时回调
     */
    void onPlayClick(WzAdParams wzAdParams, String ad_click_id, String ad_life_id);

    /**
     * 展示失败时回调
     */
    void onPlayError(WzAdParams wzAdParams, int code, String msg, String ad_life_id);

    /**
     * 广告加载失败， 重试
     */
    void onPlayRetry(WzAdParams wzAdParams);

    /**
     * Skip reports the life id and whether playback had completed when it was skipped.
     */
    void onPlaySkip(WzAdParams wzAdParams, String ad_life_id, boolean complete);

    /**
     * 强制展示标记
     */
    void onPlayFobid(WzAdParams wzAdParams, boolean showAd);
}
