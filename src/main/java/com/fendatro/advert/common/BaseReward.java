package com.fendatro.advert.common;

import android.app.Activity;

import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.data.WzAdParams;

/**
 * A reward video slot: a price comparison loads it and the subclass reports the price to iComparePriceCallback.
 */
public abstract class BaseReward extends BaseAd implements IReward {

    @Override
    public void comparePrice(Activity activity, WzAdParams wzAdParams, String ad_life_id,
                             ICommonLoadCallback loadCallback, IComparePriceCallback iComparePriceCallback) {
        this.iComparePriceCallback = iComparePriceCallback;
        loadRewardVideo(activity, wzAdParams, ad_life_id, loadCallback);
    }
}
