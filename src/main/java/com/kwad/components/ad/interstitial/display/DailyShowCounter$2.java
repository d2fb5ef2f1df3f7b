package com.kwad.components.ad.interstitial.display;

import android.content.Context;
import android.view.OrientationEventListener;

class DailyShowCounter$2 extends OrientationEventListener {
    final DailyShowCounter counter;
    final InterstitialPage page;

    DailyShowCounter$2(DailyShowCounter counter, Context context, InterstitialPage page) {
        super(context);
        this.counter = counter;
        this.page = page;
    }

    @Override
    public void onOrientationChanged(int i2) {
        // The angle is ignored, so every callback refreshes, including the unknown-orientation
        // value.
        DailyShowCounter.refresh(counter, page);
    }
}
