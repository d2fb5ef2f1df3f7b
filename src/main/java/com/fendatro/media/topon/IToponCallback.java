/*
 * Load, show and reward events for one ad's params. ToponLoadCallback raises the load events, and
 * TopOnDispatcher's inner class turns them into listener calls.
 */
package com.fendatro.media.topon;

import com.fendatro.advert.common.data.WzAdParams;

public interface IToponCallback {

    void onShowError(WzAdParams wzAdParams, int erroCode, String msg);

    void onRreward(WzAdParams wzAdParams, boolean awardShow);

    void onShowSuccess(WzAdParams wzAdParams);

    void onPlayAgain(WzAdParams wzAdParams);

    void onLoadSuccess(WzAdParams wzAdParams);

    void onLoadError(WzAdParams wzAdParams);

}
