/*
 * Declares reward video handling: load with a load callback, show in an Activity with a wrapper
 * callback, and release through onDestroy.
 */
package com.fendatro.media.contact.reward;

import android.app.Activity;

import com.fendatro.media.IWzAdwardCallbackWrapper;
import com.fendatro.media.common.ICommonLoadCallback;

public interface IReward {
    void loadRewardVideo(ICommonLoadCallback callback);

    void showRewardVideo(Activity activity, IWzAdwardCallbackWrapper callback);
    void onDestroy();
}
