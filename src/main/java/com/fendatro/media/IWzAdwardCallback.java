package com.fendatro.media;

/**
 * What the game hears of a rewarded ad it asked to show.
 */
public interface IWzAdwardCallback {
    void onShowSuccess();

    void onRreward(boolean isValuable);

    void onShowError(int code, String msg);
}
