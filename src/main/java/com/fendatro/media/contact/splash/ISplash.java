/*
 * Declares splash handling: load and show both take an Activity and a container View, and
 * onDestroy releases it.
 */
package com.fendatro.media.contact.splash;

import android.app.Activity;
import android.view.View;

import com.fendatro.media.IWzAdwardCallbackWrapper;
import com.fendatro.media.common.ICommonLoadCallback;

public interface ISplash {
    void loadSplash(Activity activity, View container, ICommonLoadCallback callback);
    void showSplash(Activity activity, View container, IWzAdwardCallbackWrapper callback);
    void onDestroy();
}
