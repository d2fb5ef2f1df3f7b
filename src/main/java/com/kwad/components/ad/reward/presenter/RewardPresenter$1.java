/*
 * Passes a dialog-show notification on to the dialog controller captured at construction, so the
 * controller does the showing.
 */
package com.kwad.components.ad.reward.presenter;

import com.kwad.components.ad.reward.dialog.RewardDialogController;
import com.kwad.components.ad.reward.helper.DialogShowHelper.OnDialogShowListener;

class RewardPresenter$1 implements OnDialogShowListener {
    final RewardPresenter presenter;
    final RewardDialogController dialogController;

    RewardPresenter$1(RewardPresenter rewardPresenter, RewardDialogController controller) {
        this.presenter = rewardPresenter;
        this.dialogController = controller;
    }

    @Override
    public void onDialogShow() {
        // Acts on the controller given at construction; nothing is read from the presenter here.
        this.dialogController.showDialog();
    }
}
