/*
 * A runnable that logs that it ran and passes status code "4" to the presenter's handleStatus,
 * which InterstitialWebViewPresenter$17 calls with "3".
 */
package com.kwad.components.ad.interstitial.display;

import com.kwad.sdk.core.log.Logger;

class InterstitialWebViewPresenter$12 implements Runnable {
    final InterstitialWebViewPresenter presenter;

    InterstitialWebViewPresenter$12(InterstitialWebViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        Logger.d("InterstitialWebViewPresenter", "rollBackRunnable run");
        presenter.handleStatus("4");
    }
}
