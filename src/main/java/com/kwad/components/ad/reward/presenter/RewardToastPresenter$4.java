package com.kwad.components.ad.reward.presenter;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class RewardToastPresenter$4 implements ValueAnimator.AnimatorUpdateListener {
    final RewardToastPresenter val$presenter;
    final ViewGroup.LayoutParams val$params;

    RewardToastPresenter$4(RewardToastPresenter rewardToastPresenter, ViewGroup.LayoutParams layoutParams) {
        this.val$presenter = rewardToastPresenter;
        this.val$params = layoutParams;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Float values. The height is truncated to whole pixels, for
        // example 12.8 becomes 12, and setting the params again requests a new layout.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.val$params.height = (int) floatValue;
        RewardToastPresenter.getAnimatedView(this.val$presenter).setLayoutParams(this.val$params);
    }
}
