/*
 * Reacts to web card status updates. Status 1 shows the content, marks the template ready and
 * cancels pending work. Any other status goes to handleStatus with "3".
 */
package com.kwad.components.ad.interstitial.display;

import android.view.View;

import com.kwad.components.core.webview.jshandler.WebCardStatusHandler;
import com.kwad.sdk.utils.ThreadUtils;

class InterstitialWebViewPresenter$17 implements WebCardStatusHandler.StatusListener {
    final InterstitialWebViewPresenter presenter;

    InterstitialWebViewPresenter$17(InterstitialWebViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStatusUpdate(WebCardStatusHandler.Status event) {
        // Updates that arrive after destroy or page close are dropped, and their status is not
        // stored.
        if (presenter.isDestroyed || presenter.isPageClosed) {
            return;
        }
        presenter.status = event.status;
        if (presenter.status != 1) {
            presenter.handleStatus("3");
            return;
        }
        // The content appears only once the card is ready.
        presenter.contentView.setVisibility(View.VISIBLE);
        com.kwad.components.core.manager.AdTemplateManager.getInstance().markReady(presenter.mAdTemplate);
        // Clearing every queued callback on mHandler, and the rollback runnable on the UI queue,
        // stops them from acting after ready. onReady is called last.
        presenter.mHandler.removeCallbacksAndMessages(null);
        ThreadUtils.removeUiCallbacks(presenter.rollBackRunnable);
        if (presenter.statusListener != null) {
            presenter.statusListener.onReady();
        }
    }
}
