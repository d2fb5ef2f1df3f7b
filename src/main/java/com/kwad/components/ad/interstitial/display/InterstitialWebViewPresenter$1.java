/*
 * Follows page visibility for the presenter: a visible page resumes its pageHandler and starts the
 * timer, and a hidden page pauses it and stops the timer.
 */
package com.kwad.components.ad.interstitial.display;

import com.kwad.sdk.core.log.Logger;

class InterstitialWebViewPresenter$1 extends com.kwad.sdk.core.visibility.PageVisibleListener {
    final InterstitialWebViewPresenter presenter;

    InterstitialWebViewPresenter$1(InterstitialWebViewPresenter presenter) {
        this.presenter = presenter;
    }

    public void onPageVisible() {
        Logger.d("InterstitialWebViewPresenter", "onPageVisible");
        // While pageHandler is unset, the event is only logged.
        if (presenter.pageHandler != null) {
            presenter.pageHandler.resume();
            presenter.pageHandler.startTimer();
        }
    }

    public void onPageInvisible() {
        Logger.d("InterstitialWebViewPresenter", "onPageInvisible");
        if (presenter.pageHandler != null) {
            presenter.pageHandler.pause();
            presenter.pageHandler.stopTimer();
        }
    }
}
