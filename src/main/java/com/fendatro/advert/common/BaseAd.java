package com.fendatro.advert.common;

import android.app.Activity;

import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.data.WzAdParams;

/**
 * One partner ad slot taking part in a price comparison. currentState tells a finished load what to do:
 * LoadAndCallback reports it, LoadSuccessAndCallback holds a loaded ad, LoadAndShowDirectly (nothing preloaded)
 * shows it as soon as it is loaded.
 */
public abstract class BaseAd {

    public enum State {
        LoadAndCallback, LoadSuccessAndCallback, LoadAndShowDirectly
    }

    protected WzAdParams wzAdParams;
    protected State currentState = State.LoadAndShowDirectly;
    protected IComparePriceCallback iComparePriceCallback;
    private float adPrice;

    public WzAdParams getWzAdParams() {
        return wzAdParams;
    }

    public void setWzAdParams(WzAdParams wzAdParams) {
        this.wzAdParams = wzAdParams;
    }

    public float getAdPrice() {
        return adPrice;
    }

    public void setAdPrice(float adPrice) {
        this.adPrice = adPrice;
    }

    public void changeState(State state) {
        currentState = state;
    }

    /**
     * Loads the ad for a price comparison; its price arrives through iComparePriceCallback.
     */
    public abstract void comparePrice(Activity activity, WzAdParams wzAdParams, String ad_life_id,
                                      ICommonLoadCallback loadCallback, IComparePriceCallback iComparePriceCallback);

    public abstract void onDestroy();
}
