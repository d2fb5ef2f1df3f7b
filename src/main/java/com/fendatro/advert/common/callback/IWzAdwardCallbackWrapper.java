/*
 * Playback lifecycle callbacks for a shown ad, each keyed by codeId, partnerCodeId or both
 * depending on the event; close also carries a completion flag.
 */
package com.fendatro.advert.common.callback;

public interface IWzAdwardCallbackWrapper {
    /**
     * 播放关闭时回调
     */
    void onPlayClose(String codeId, boolean complete, String partnerCodeId);

    /**
     * 播放完毕时回调
     */
    void onPlayFinish(String partnerCodeId);
    /**
     * 播放准备时回调
     */
    void onPlayPrepare(String partnerCodeId);

    /**
     * 播放开始时回调
     */
    void onPlayStart(String codeId);

    /**
     * 点击展示时回调
     */
    void onPlayClick(String codeId, String partnerCodeId);

    /**
     * 展示失败时回调
     */
    void onPlayError(int code, String msg,  String partnerCodeId);

    /**
     * 广告加载失败， 重试
     */
    void onPlayRetry();

    /**
     * Skip reports the codeId and whether playback had completed when it was skipped.
     */
    void onPlaySkip(String codeId, boolean complete);

    /**
     * 强制展示标记
     */
    void onPlayFobid(boolean showAd);
}
