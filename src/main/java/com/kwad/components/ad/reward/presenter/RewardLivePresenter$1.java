/*
 * Answers the live component's question about whether the close dialog is showing by passing the
 * presenter's caller context to RewardUtils on each call.
 */
package com.kwad.components.ad.reward.presenter;

import com.kwad.components.ad.reward.RewardUtils;
import com.kwad.components.offline.api.core.adlive.listener.AdLiveCallerContextListener;

class RewardLivePresenter$1 implements AdLiveCallerContextListener {
    final RewardLivePresenter presenter;

    RewardLivePresenter$1(RewardLivePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isCloseDialogShowing() {
        return RewardUtils.isCloseDialogShowing(this.presenter.callerContext);
    }
}
