/*
 * Adds the two steps an interstitial needs, loading for an ad life id and then showing. Unlike
 * BaseReward, it leaves comparePrice to each subclass.
 */
package com.fendatro.advert.common;

import android.app.Activity;

import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.callback.IWzAdwardCallbackWrapper;
import com.fendatro.advert.common.data.WzAdParams;

/**
 * An interstitial video slot: loaded by a price comparison, then shown.
 */
public abstract class BaseInterstitial extends BaseAd {

    /**
     * Reports the show's outcome through the same wrapper type the reward slots use.
     */
    public abstract void showInterstitialVideo(Activity activity, WzAdParams wzAdParams,
                                               IWzAdwardCallbackWrapper iWzAdwardCallbackWrapper);

    public abstract void loadInterstitialVideo(Activity activity, WzAdParams wzAdParams, String ad_life_id,
                                               ICommonLoadCallback loadCallback);
}
