/*
 * Receives load, show, reward and forbid outcomes; GromoreShowCallback drives onShowSuccess,
 * onRreward, onShowError and onPlayFobid.
 */
package com.fendatro.media.gromore;

import com.fendatro.advert.common.data.WzAdParams;

public interface IGromoreCallback {
    void onLoadSuccess(WzAdParams wzAdParams,String loadAdFrom);

    /**
     * From GromoreShowCallback, verify is true only when both reward flags are true.
     */
    void onRreward(WzAdParams adParams,boolean verify);

    void onLoadError(WzAdParams wzAdParams,String message);

    void onPlayAgain(WzAdParams adParams);

    void onShowSuccess(WzAdParams wzAdParams);

    void onShowError(WzAdParams wzAdParams,int localCode,String message,String ad_life_id);

    void onPlayFobid(WzAdParams adParams, boolean isRewardRate);
}
