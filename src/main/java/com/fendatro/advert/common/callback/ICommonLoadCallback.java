/*
 * Load-stage callback reporting a loaded ad type, a load error with code and message, or a forbid
 * flag.
 */
package com.fendatro.advert.common.callback;

public interface ICommonLoadCallback {
    /**
     * 展示失败时回调
     */
    void onLoadedError(int code, String msg,  String adType);

    /**
     * 广告加载回调
     */
    void onLoaded(String adType);

    /**
     * 强制展示标记
     */
    void onPlayFobid(boolean showAd);
}
