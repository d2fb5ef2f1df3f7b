/*
 * Events for one ad's load and show, each carrying the WzAdParams of that ad. ToBidDispatcher's
 * middleware callback implements them and maps them onto its listeners.
 */
package com.fendatro.media.tobid;

import com.fendatro.advert.common.data.WzAdParams;

public interface IToBidCallback {
    void onShowSuccess(WzAdParams adParams);

    void onRreward(WzAdParams adParams, boolean hasReward);

    void onShowError(WzAdParams adParams, int code, String msg);

    void onLoadSuccess(WzAdParams adParams);

    void onLoadError(WzAdParams adParams);

    void onPlayAgain(WzAdParams adParams);
}
