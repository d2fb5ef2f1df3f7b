/*
 * Loads and shows a KsAdSDK splash screen ad inside a container view that the caller supplies.
 * There are two paths. If loadSplash gets a non-null load callback, it only caches the loaded ad
 * and reports onLoaded, and showSplash renders the ad later. If showSplash runs before any load,
 * it stores the display callback and calls loadSplash with null, so the ad is rendered as soon as
 * it arrives. Load errors go to the load callback when one was given and otherwise to the display
 * callback. The listener attached in showSplashInner forwards show-end, errors and skips to the
 * display callback.
 */
package com.fendatro.media.ks.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.fendatro.media.IWzAdwardCallbackWrapper;
import com.fendatro.media.common.ICommonLoadCallback;
import com.fendatro.media.contact.splash.ISplash;
import com.fendatro.media.utils.Log;

public class KsSplash implements ISplash {

    private KsSplashScreenAd splashScreenAd;
    /**
     * Set only when an ad arrives, and nothing here resets it, so later showSplash calls reuse the
     * stored ad without a new request.
     */
    boolean isLoaded;
    /**
     * Ad slot id as text, parsed with Long.valueOf on each load; a non-numeric or null id throws
     * NumberFormatException before any request is made.
     */
    private String id;
    private String TAG = "KsSplash ";
    private IWzAdwardCallbackWrapper iWzAdwardCallbackWrapper;
    private ICommonLoadCallback iCommonLoadCallback;

    public KsSplash(String id) {
        this.id = id;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Gets the ad's view with a listener attached and makes it the container's only child.
     * splashScreenAd must already be non-null, which means a load must have succeeded first.
     */
    private void showSplashInner(final Activity activity, final ViewGroup parentView) {
        View view = splashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                Log.e(TAG + "onAdClicked ");

            }

            @Override
            public void onAdShowEnd() {
                Log.e(TAG + "onAdShowEnd ");
                // Success is reported when the display ends, not when it starts; onAdShowStart
                // only logs.
                iWzAdwardCallbackWrapper.onShowSuccess();
            }

            @Override
            public void onAdShowError(int code, String msg) {
                Log.e(TAG + "onAdShowError : " + code + ", " + msg);
                iWzAdwardCallbackWrapper.onShowError(code, msg);

            }

            @Override
            public void onAdShowStart() {
                Log.e(TAG + "onAdShowStart ");

            }

            @Override
            public void onDownloadTipsDialogCancel() {
                Log.e(TAG + "onDownloadTipsDialogCancel 开屏广告关闭下载合规弹窗");

            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                Log.e(TAG + "onDownloadTipsDialogDismiss 开屏广告关闭下载合规弹窗");

            }

            @Override
            public void onDownloadTipsDialogShow() {
                Log.e(TAG + "onDownloadTipsDialogShow 开屏广告显示下载合规弹窗");

            }

            @Override
            public void onSkippedAd() {
                Log.e(TAG + "onSkippedAd ");
                iWzAdwardCallbackWrapper.onShowSkip();

            }
        });
        // Clears the container first so the ad view is its single child and fills it through the
        // MATCH_PARENT params set below.
        parentView.removeAllViews();
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parentView.addView(view);
    }

    @Override
    public void loadSplash(final Activity activity, final View view, final ICommonLoadCallback iCommonLoadCallback) {
        this.iCommonLoadCallback = iCommonLoadCallback;
        KsScene scene = new KsScene.Builder(Long.valueOf(id))
                .needShowMiniWindow(false).build();
        // The listener reads the iCommonLoadCallback parameter, not the field, so each call to
        // loadSplash fixes whether the loaded ad is reported or shown.
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e(TAG + "load splash ad error : " + code + ", " + msg);
                if (iCommonLoadCallback != null) {
                    iCommonLoadCallback.onShowError(code, msg);
                } else {
                    // Reached when showSplash started the load; showSplash set the wrapper before
                    // calling loadSplash.
                    KsSplash.this.iWzAdwardCallbackWrapper.onShowError(code, msg);
                }
            }

            @Override
            public void onRequestResult(int adNumber) {
                Log.e(TAG + "load splash ad onRequestResult : " + adNumber);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                Log.e(TAG + "load splash onSplashScreenAdLoad");
                isLoaded = true;
                splashScreenAd = ksSplashScreenAd;
                // With a non-null callback the ad is only cached and reported, and showing waits
                // for showSplash. With null, as passed from showSplash, the ad is rendered at once
                // into the view given here.
                if (iCommonLoadCallback != null) {
                    Log.e(TAG + "load splash iCommonLoadCallback.onLoaded()");

                    iCommonLoadCallback.onLoaded();
                } else {
                    Log.e(TAG + "load splash showSplashInner");

                    // The view must be a ViewGroup, or this cast throws ClassCastException.
                    showSplashInner(activity, (ViewGroup) view);
                }
            }
        });
    }

    @Override
    public void showSplash(Activity activity, View view, IWzAdwardCallbackWrapper iWzAdwardCallbackWrapper) {
        // Stored before any load starts so that the load-error path and the display listener can
        // reach it.
        this.iWzAdwardCallbackWrapper = iWzAdwardCallbackWrapper;
        if (!isLoaded) {
            loadSplash(activity, view, null);
        } else {
            showSplashInner(activity, (ViewGroup) view);
        }
    }
}
