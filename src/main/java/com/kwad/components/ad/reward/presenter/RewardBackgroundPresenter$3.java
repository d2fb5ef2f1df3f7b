/*
 * Copies each animated integer value onto the shared ColorDrawable, so a ValueAnimator that
 * produces colors recolors whatever view draws that drawable on every frame.
 */
package com.kwad.components.ad.reward.presenter;

import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;

class RewardBackgroundPresenter$3 implements ValueAnimator.AnimatorUpdateListener {
    final RewardBackgroundPresenter presenter;
    final ColorDrawable drawable;

    RewardBackgroundPresenter$3(RewardBackgroundPresenter presenter, ColorDrawable colorDrawable) {
        this.presenter = presenter;
        this.drawable = colorDrawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, for example from ofArgb or ofInt; a Float
        // value would make this cast throw ClassCastException.
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        this.drawable.setColor(intValue);
    }
}
