/*
 * A runnable that releases the presenter's resources first and then closes its page.
 */
package com.kwad.components.ad.interstitial.display;

class InterstitialWebViewPresenter$19 implements Runnable {
    final InterstitialWebViewPresenter presenter;

    InterstitialWebViewPresenter$19(InterstitialWebViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.releaseResources();
        presenter.page.close();
    }
}
