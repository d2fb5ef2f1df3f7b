/*
 * Load-stage callback reporting loaded params, a load error with code and message, or a forbid
 * flag, each with the params it concerns.
 */
package com.fendatro.advert.common.callback;

import com.fendatro.advert.common.data.WzAdParams;

public interface ICommonLoadCallback {
    /**
     * 展示失败时回调
     */
    void onLoadedError(WzAdParams wzAdParams, int code, String msg, String ad_life_id);

    /**
     * 广告加载回调
     */
    void onLoaded(WzAdParams wzAdParams, String ad_life_id);

    /**
     * 强制展示标记
     */
    void onPlayFobid(WzAdParams wzAdParams, boolean showAd);
}
