package com.kwad.components.ad.reward.presenter;

import com.kwad.components.ad.reward.RewardUtils;
import com.kwad.components.ad.reward.model.RewardAdResult;
import com.kwad.sdk.core.response.util.CreativeUtils;
import com.kwad.sdk.core.webview.handler.kwai.AdSelectListener;
import com.kwad.sdk.core.webview.handler.model.AdSelectData;

class RewardToastPresenter$6 implements AdSelectListener {
    final RewardToastPresenter val$presenter;

    RewardToastPresenter$6(RewardToastPresenter rewardToastPresenter) {
        this.val$presenter = rewardToastPresenter;
    }

    @Override
    public void onAdSelected(AdSelectData data) {
        // A different creative that is found in the ad results switches the page to that ad. A
        // different creative that is not found does nothing. Null data or the same creative
        // dismisses the page.
        if (data != null && !CreativeUtils.isSameCreative(RewardToastPresenter.getAdTemplate(this.val$presenter), data.creativeId, data.adStyle)) {
            RewardAdResult adResult = RewardUtils.findAdResult(RewardToastPresenter.getAdResults(this.val$presenter), data.creativeId);
            if (adResult != null) {
                this.val$presenter.callerContext.switchToAd(adResult);
                return;
            }
            return;
        }
        this.val$presenter.callerContext.mAdOpenInteractionListener.onPageDismiss();
    }
}
