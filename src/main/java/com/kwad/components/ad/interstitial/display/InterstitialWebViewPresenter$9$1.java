/*
 * A runnable posted by InterstitialWebViewPresenter$9 that dismisses the presenter's dialog on the
 * UI thread.
 */
package com.kwad.components.ad.interstitial.display;

class InterstitialWebViewPresenter$9$1 implements Runnable {
    final InterstitialWebViewPresenter$9 outer;

    InterstitialWebViewPresenter$9$1(InterstitialWebViewPresenter$9 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.presenter.dialog != null && outer.presenter.isValid(outer.presenter.dialog)) {
            outer.presenter.dialog.dismiss();
            // onAdClosed fires only after a dismiss here, and not while the page is closing.
            if (!outer.presenter.page.isClosing && outer.presenter.page.adListener != null) {
                outer.presenter.page.adListener.onAdClosed();
            }
        }
    }
}
