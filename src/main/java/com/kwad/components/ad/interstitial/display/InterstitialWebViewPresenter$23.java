/*
 * Handles the web card's ad-show signal: it notifies the page's ad listener, starts the host
 * view's timer and reports stage 2 to InterstitialMonitor.
 */
package com.kwad.components.ad.interstitial.display;

import com.kwad.components.core.webview.jshandler.AdShowHandler;

class InterstitialWebViewPresenter$23 implements AdShowHandler.Listener {
    final InterstitialWebViewPresenter presenter;

    InterstitialWebViewPresenter$23(InterstitialWebViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAdShow() {
        // Skipped when the PV is already reported, the page is closing or no listener is set. None
        // of these flags is changed here.
        if (presenter.mAdTemplate.mPvReported || presenter.page.isClosing || presenter.page.adListener == null) {
            return;
        }
        presenter.page.adListener.onAdShow();
        presenter.page.hostView.getTimerHelper().startTiming();
        com.kwad.components.ad.interstitial.monitor.InterstitialMonitor.getInstance().reportStage(presenter.mAdTemplate, 2);
    }
}
