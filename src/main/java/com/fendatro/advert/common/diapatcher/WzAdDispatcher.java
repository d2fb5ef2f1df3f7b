package com.fendatro.advert.common.diapatcher;

import com.fendatro.advert.common.callback.AdDataListener;
import com.fendatro.advert.common.callback.AdLoadListener;
import com.fendatro.advert.common.callback.AdShowListener;

/**
 * One ad source (own ads or a partner network): fetches the next ad's data and reports through the
 * three listeners.
 */
public interface WzAdDispatcher {
    void getAdData();

    void setAdDataListener(AdDataListener adDataListener);

    void setAdLoadListener(AdLoadListener adLoadListener);

    void setAdShowListener(AdShowListener adShowListener);
}
