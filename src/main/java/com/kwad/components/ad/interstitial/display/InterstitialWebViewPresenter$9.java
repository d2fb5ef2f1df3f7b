/*
 * Handles a close request from the web card. It turns off gestures, hands dialog dismissal to the
 * UI thread, and decides whether to show the close button.
 */
package com.kwad.components.ad.interstitial.display;

import com.kwad.components.core.webview.jshandler.CloseHandler;
import com.kwad.sdk.utils.ThreadUtils;

class InterstitialWebViewPresenter$9 implements CloseHandler.Listener {
    final InterstitialWebViewPresenter presenter;

    InterstitialWebViewPresenter$9(InterstitialWebViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onClose() {
        if (presenter.gestureHelper != null) {
            presenter.gestureHelper.setEnabled(false);
        }

        ThreadUtils.runOnUiThread(new InterstitialWebViewPresenter$9$1(this));

        // The return value is !isLocked. An unlocked page shows its close button, with -1 and
        // closeConfig passed as they are, and returns true. A locked page returns false and leaves
        // the button as it is.
        boolean overrideState = !presenter.page.isLocked;
        if (overrideState) {
            presenter.page.setCloseVisible(true, -1, presenter.page.closeConfig);
        }
        return overrideState;
    }
}
