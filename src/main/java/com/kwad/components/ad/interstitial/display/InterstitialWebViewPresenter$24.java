/*
 * Passes the web card's back event to the presenter's handleBack, with no handling of its own.
 */
package com.kwad.components.ad.interstitial.display;

import com.kwad.components.core.webview.jshandler.BackHandler;

class InterstitialWebViewPresenter$24 implements BackHandler.Listener {
    final InterstitialWebViewPresenter presenter;

    InterstitialWebViewPresenter$24(InterstitialWebViewPresenter presenter) {
        this.presenter = presenter;
    }

    public void onBack() {
        presenter.handleBack();
    }
}
