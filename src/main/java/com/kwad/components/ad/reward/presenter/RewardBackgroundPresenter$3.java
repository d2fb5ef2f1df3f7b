package com.kwad.components.ad.reward.presenter;

import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;

class RewardBackgroundPresenter$3 implements ValueAnimator.AnimatorUpdateListener {
    final RewardBackgroundPresenter this$0;
    final ColorDrawable val$drawable;

    RewardBackgroundPresenter$3(RewardBackgroundPresenter presenter, ColorDrawable colorDrawable) {
        this.this$0 = presenter;
        this.val$drawable = colorDrawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, or this cast fails. Each frame writes the
        // colour into the shared drawable, so its colour changes frame by frame.
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        this.val$drawable.setColor(intValue);
    }
}
