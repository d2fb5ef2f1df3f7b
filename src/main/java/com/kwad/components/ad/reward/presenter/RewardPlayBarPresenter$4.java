package com.kwad.components.ad.reward.presenter;

import com.kwad.components.ad.reward.listener.WebActionListener;
import com.kwad.components.core.webview.bridge.model.WebActionData;

class RewardPlayBarPresenter$4 implements WebActionListener {
    final RewardPlayBarPresenter val$presenter;

    RewardPlayBarPresenter$4(RewardPlayBarPresenter rewardPlayBarPresenter) {
        this.val$presenter = rewardPlayBarPresenter;
    }

    public void onWebAction(WebActionData data) {
        // Null data and any type other than 1 are ignored. Type 1 releases the live module if one
        // exists, otherwise the video module, and then closes the page.
        if (data != null && data.type == 1) {
            if (this.val$presenter.callerContext.liveModule != null) {
                this.val$presenter.callerContext.liveModule.release();
            } else {
                this.val$presenter.callerContext.videoModule.release();
            }
            this.val$presenter.callerContext.closePage();
        }
    }
}
