/*
 * Loads and shows an interstitial ad for a numeric position id. showInterstitial stores the show
 * wrapper. It then shows the ad already loaded, or it starts a load with no load callback, and
 * that load's success path shows the ad at once on the activity given to the load.
 * loadInterstitial with a callback is a preload that only reports onLoaded. Showing registers a
 * listener that turns the ad's events into wrapper calls: play end becomes onShowSuccess, play
 * error becomes onShowError, and dismiss, skip and close become onShowSkip.
 */
package com.fendatro.media.ks.intersititial;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.fendatro.media.IWzAdwardCallbackWrapper;
import com.fendatro.media.common.ICommonLoadCallback;
import com.fendatro.media.contact.Interstitial.IInterstitial;
import com.fendatro.media.utils.Log;

import java.util.List;

public class KsInterstitial implements IInterstitial {

    private String TAG = "KsInterstitial ";

    private String id;
    private IWzAdwardCallbackWrapper iWzAdwardCallbackWrapper;
    private KsInterstitialAd ksInterstitialAd;

    /**
     * Set when a non-empty list arrives and cleared when the ad is shown, so each loaded ad is
     * shown at most once.
     */
    private boolean isLoaded;

    private ICommonLoadCallback iCommonLoadCallback;

    public KsInterstitial(String id) {
        this.id = id;
    }

    /**
     * activity is final so the load listener can show on it when no load callback is given.
     */
    public void loadInterstitial(final Activity activity, final ICommonLoadCallback iCommonLoadCallback) {
        this.iCommonLoadCallback = iCommonLoadCallback;
        KsScene scene = new KsScene.Builder(Long.valueOf(id))
                .setBackUrl("ksad://returnback")
                .build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            public void onError(int code, String msg) {
                Log.i(TAG + "onError ");
                // The captured parameter decides the route: a preload reports errors to its
                // callback, and a load started by showInterstitial reports them to the stored
                // wrapper.
                if (iCommonLoadCallback != null) {
                    iCommonLoadCallback.onShowError(code, msg);
                }else {
                    iWzAdwardCallbackWrapper.onShowError(code, msg);
                }
            }

            public void onRequestResult(int adNumber) {
                Log.i(TAG + "onRequestResult ");
            }

            public void onInterstitialAdLoad(List<KsInterstitialAd> adList) {
                Log.i(TAG + "onInterstitialAdLoad ");
                // A null or empty list returns with no callback at all, and isLoaded stays false,
                // so the next showInterstitial requests again.
                if (adList == null || adList.size() <= 0) {
                    return;
                }
                isLoaded = true;
                ksInterstitialAd = adList.get(0);
                if (iCommonLoadCallback != null) {
                    Log.i(TAG + "onInterstitialAdLoad iCommonLoadCallback.onLoaded()");
                    iCommonLoadCallback.onLoaded();
                } else {
                    Log.i(TAG + "onInterstitialAdLoad showIntersitialInner");
                    showIntersitialInner(activity);
                }
            }
        });
    }

    private void showIntersitialInner(Activity activity) {
        // A loaded ad is shown once: the next showInterstitial loads a fresh one.
        isLoaded = false;
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(true).build();

        ksInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            public void onAdClicked() {
                Log.i(TAG + "onAdClicked ");
            }

            public void onPageDismiss() {
                Log.i(TAG + "onAdClosed : 插屏广告关闭");
                iWzAdwardCallbackWrapper.onShowSkip();
            }

            public void onVideoPlayError(int code, int extra) {
                Log.i(TAG + "onVideoPlayError : 插屏广告播错误");
                // The error code is passed through and the player's extra value becomes the
                // message, so extra 3 gives "3".
                iWzAdwardCallbackWrapper.onShowError(code, "" + extra);
            }

            public void onVideoPlayEnd() {
                Log.i(TAG + "onVideoPlayEnd : 插屏广告播放完成");
                iWzAdwardCallbackWrapper.onShowSuccess();
            }

            public void onVideoPlayStart() {
                Log.i(TAG + "onVideoPlayStart : 插屏广告播放开始");
            }

            public void onAdShow() {
                Log.i(TAG + "onAdShow ");
            }

            public void onSkippedAd() {
                Log.i(TAG + "onSkippedAd : 插屏广告播放跳过");
                iWzAdwardCallbackWrapper.onShowSkip();
            }
            // onPageDismiss, onSkippedAd and this method all report onShowSkip, so the wrapper may
            // hear onShowSkip more than once for one show if several of them fire.
            public void onAdClosed() {
                Log.i(TAG + "onAdClosed : 用户点击插屏关闭按钮");
                iWzAdwardCallbackWrapper.onShowSkip();
            }
        });
        // The listener is set before showing so that events from the start of playback reach it.
        ksInterstitialAd.showInterstitialAd(activity, config);
    }

    public void showInterstitial(Activity activity, IWzAdwardCallbackWrapper iWzAdwardCallbackWrapper) {
        this.iWzAdwardCallbackWrapper = iWzAdwardCallbackWrapper;
        if (!isLoaded) {
            loadInterstitial(activity, null);
        } else {
            showIntersitialInner(activity);
        }
    }

    /**
     * Nothing is released: the loaded ad, isLoaded and the wrapper are all kept.
     */
    @Override
    public void onDestroy() {

    }
}
