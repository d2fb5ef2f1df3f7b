package com.fendatro.advert.common.callback;

import com.fendatro.advert.common.data.AdParamsHolder;

/**
 * Result of fetching the next ad's data (getAdSiteConfigV2).
 */
public interface AdDataListener {
    void onAdvertCallbback(AdParamsHolder adParamsHolder, String ad_life_id);

    void onDataNotAvailable(int code, String msg, String requestId, String ad_life_id);
}
