/*
 * Records any reward state change by setting the state-changed flag, always to true, on the reward
 * context that the owning presenter supplies.
 */
package com.kwad.components.ad.reward.presenter;

import com.kwad.components.ad.reward.helper.RewardStateManager;

class RewardPagePresenter$3 implements RewardStateManager.OnStateChangeListener {
    final RewardPagePresenter presenter;

    RewardPagePresenter$3(RewardPagePresenter rewardPagePresenter) {
        this.presenter = rewardPagePresenter;
    }

    @Override
    public void onStateChanged() {
        RewardPagePresenter.getRewardContext(this.presenter).setStateChanged(true);
    }
}
