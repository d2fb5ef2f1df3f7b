/*
 * Declares interstitial handling: load an ad for a code id with a load callback, show it with a
 * wrapper callback, and release it in onDestroy.
 */
package com.fendatro.media.contact.Interstitial;

import android.app.Activity;

import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.callback.IWzAdwardCallbackWrapper;

public interface IInterstitial {
    void loadInterstitial(Activity activity, String codeId, ICommonLoadCallback callback);

    void showInterstitial(Activity activity, String codeId, IWzAdwardCallbackWrapper callback);
    void onDestroy();
}
