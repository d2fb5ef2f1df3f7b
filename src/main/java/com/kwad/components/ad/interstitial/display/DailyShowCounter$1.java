package com.kwad.components.ad.interstitial.display;

class DailyShowCounter$1 implements InterstitialPage.ErrorListener {
    final DailyShowCounter counter;
    final InterstitialPage page;

    DailyShowCounter$1(DailyShowCounter counter, InterstitialPage page) {
        this.counter = counter;
        this.page = page;
    }

    @Override
    public void onError() {
        // On a page error, refresh is called first and then finish.
        DailyShowCounter.refresh(counter, page);
        DailyShowCounter.finish(counter, page);
    }
}
