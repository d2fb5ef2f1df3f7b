package com.kwad.components.ad.reward.presenter;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class RewardToastPresenter$5 implements ValueAnimator.AnimatorUpdateListener {
    final RewardToastPresenter val$presenter;
    final ViewGroup.LayoutParams val$params;

    RewardToastPresenter$5(RewardToastPresenter rewardToastPresenter, ViewGroup.LayoutParams layoutParams) {
        this.val$presenter = rewardToastPresenter;
        this.val$params = layoutParams;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // This animator produces Integer heights. Frames are skipped entirely when no layout
        // params were captured.
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        if (this.val$params != null) {
            this.val$params.height = intValue;
            RewardToastPresenter.getResizableView(this.val$presenter).setLayoutParams(this.val$params);
        }
    }
}
