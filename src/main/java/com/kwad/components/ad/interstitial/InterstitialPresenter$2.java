/*
 * Forwards page pause and resume calls to the timer helper of the interstitial presenter it was
 * built with, so both act on that one shared timer.
 */
package com.kwad.components.ad.interstitial;

import com.kwad.sdk.core.page.PageListener;

class InterstitialPresenter$2 implements PageListener {
    final InterstitialPresenter presenter;

    InterstitialPresenter$2(InterstitialPresenter interstitialPresenter) {
        this.presenter = interstitialPresenter;
    }

    /**
     * Fetches the helper from the presenter on each call rather than keeping its own reference.
     */
    public void pauseTimer() {
        presenter.getTimerHelper().pauseTiming();
    }

    public void resumeTimer() {
        presenter.getTimerHelper().resumeTiming();
    }

    // Not implemented here; calling it fails.
    protected void onAdError() {
        throw new AbstractMethodError();
    }

    // Not implemented here; calling it fails.
    protected void onAdStateChange() {
        throw new AbstractMethodError();
    }
}
