/*
 * Holds the splash, interstitial and reward ad objects and routes load and show calls to one of
 * them by the video type in the shared PerformParmas of WzAdwords. getNextAd asks the server for
 * the next ad site config and turns its first site entry into new PerformParmas. It stores those
 * in WzAdwords and then loads with them, and showVideo later reads the same stored params. The
 * single instance exists only after initial() has run.
 */
package com.fendatro.media;

import android.app.Activity;
import android.view.View;

import com.fendatro.media.adparams.AdParamsFilter;
import com.fendatro.media.common.ICommonLoadCallback;
import com.fendatro.media.common.bean.SiteListDTOFather;
import com.fendatro.media.gromore.GromoreAdParams;
import com.fendatro.media.gromore.features.GromoreFeatures;
import com.fendatro.media.ks.KsAdParams;
import com.fendatro.media.net.http.Callback;
import com.fendatro.media.obtain.AdIdBean;
import com.fendatro.media.utils.HttpUtils;
import com.fendatro.media.utils.Log;

public class WzAdawardImpl {

    String TAG = "WzAdawardImpl";
    /**
     * These three ad objects are created lazily by loadVideo or showVideo and reused across calls
     * until onDestroy clears them.
     */
    private WzAdReward wzAdReward;
    private WzAdInterstitial wzAdInterstitial;
    private static WzAdawardImpl instance;

    private WzAdSplash wzAdSplash;


    /**
     * Returns null until initial() has run; each initial() call replaces the instance, dropping
     * any ad objects the old one held.
     */
    public static WzAdawardImpl getInstance() {
        return instance;
    }

    public static void initial() {
        instance = new WzAdawardImpl();
    }

    public GromoreFeatures getGromoreSdk() {
        return GromoreFeatures.getInstance();
    }


    /**
     * 重头刷新广告
     */
    public void getNextAd(Activity activity, View splashContainer, ICommonLoadCallback callback) {
        Log.i(TAG + "getNextAd , and go to load next ad");
        // Stays empty for GDT, so the request then carries an empty site id; JRTT and KS take the
        // current id from their own params class.
        String thirdSplashStr = "";
        PerformParmas performParmas = WzAdwords.getInstance().getPerformParmas();
        WzAdwords.AdvetTypeEnum vateEnum = performParmas.getAdTypeEnum();

        switch (vateEnum) {
            case GDT:
                break;
            case JRTT:
                thirdSplashStr = GromoreAdParams.getCurrentId();
                break;
            case KS:
                thirdSplashStr = KsAdParams.getCurrentId();
                break;
        }

        String thirdJrttAdAppId = GromoreAdParams.getAppId();
        String thirdKsAdAppId = KsAdParams.getAppId();
        // Both app ids travel in one comma-joined value, JRTT first, e.g. app ids A1 and K9 give
        // "A1,K9".
        String thirdAdAppId = thirdJrttAdAppId + "," + thirdKsAdAppId;

        // The request is asynchronous: getNextAd returns at once, and a load starts only if the
        // response arrives with at least one site entry. An error is only logged, and callback is
        // used only by being handed on to loadVideo.
        HttpUtils.getInstance().postBASE_URL().addDo("getAdSiteConfig")
                .addParams("and_ad_site_id", thirdSplashStr)
                .addParams("and_ad_appid_str", thirdAdAppId)
                .build().execute(new Callback<AdIdBean>(AdIdBean.class) {

            @Override
            protected void onError(int ret, String msg, String requestId) {
                Log.i(TAG + "onError,  ret = " + ret + " msg = " + msg + " requestId = " + requestId);
            }

            @Override
            protected void onNext(AdIdBean bean) {
                // Only the first site entry is used; an empty list leaves the current params in
                // place, as a failed request does.
                if (bean.getInfo().getSiteList().isEmpty()) {
                    return;
                }
                SiteListDTOFather parmas = bean.getInfo().getSiteList().get(0);
                // The new params replace the shared ones before loadVideo runs, because loadVideo
                // and a later showVideo read them from WzAdwords rather than taking them as
                // arguments.
                PerformParmas newParmas = AdParamsFilter.setNextAd(parmas);
                WzAdwords.getInstance().setPerformParmas(newParmas);
                loadVideo(activity, splashContainer, callback);

            }
        });
    }


    public WzAdInterstitial getWzAdInterstitial() {
        return wzAdInterstitial;
    }

    public WzAdReward getWzAdReward() {
        return wzAdReward;
    }

    public WzAdSplash getWzAdSplash() {
        return wzAdSplash;
    }

    /**
     * Picks the ad object by the video type of the current shared params, e.g. REWARD goes to
     * wzAdReward.loadRewardVideo; each load is given a fresh CommonLoadCallback.
     */
    public void loadVideo(Activity activity, View splashContainer, ICommonLoadCallback callback) {
        PerformParmas performParmas = WzAdwords.getInstance().getPerformParmas();
        WzAdwords.VedioTypeEnum vte = performParmas.getVedioTypeEnum();
        switch (vte) {
            case SPLASH:
                if (wzAdSplash == null) {
                    wzAdSplash = new WzAdSplash();
                }
                wzAdSplash.loadSplash(activity, splashContainer, new CommonLoadCallback(), performParmas);
                break;
            case INTERSTITIAL:
                if (wzAdInterstitial == null) {
                    wzAdInterstitial = new WzAdInterstitial();
                }
                wzAdInterstitial.loadInterstitial(activity, new CommonLoadCallback(), performParmas);
                break;
            case REWARD:
                if (wzAdReward == null) {
                    wzAdReward = new WzAdReward();
                }
                wzAdReward.loadRewardVideo(activity, new CommonLoadCallback(), performParmas);
                break;
        }
    }

    /**
     * Only the splash object gets its own onDestroy call; the other two are just released, and the
     * next load or show builds new objects.
     */
    public void onDestroy() {
        if (wzAdSplash != null) {
            wzAdSplash.onDestroy();
        }
        wzAdSplash = null;
        wzAdInterstitial = null;
        wzAdReward = null;
    }

    /**
     * Uses the same lazy-create branches and the same shared params as loadVideo, so it is meant
     * to follow a load made with those params; an object created here, e.g. after onDestroy, has
     * had no load from this class.
     */
    public void showVideo(Activity activity, View splashContainer, IWzAdwardCallback callback) {
        PerformParmas performParmas = WzAdwords.getInstance().getPerformParmas();
        WzAdwords.VedioTypeEnum vte = performParmas.getVedioTypeEnum();
        switch (vte) {
            case SPLASH:
                if (wzAdSplash == null) {
                    wzAdSplash = new WzAdSplash();
                }
                wzAdSplash.showSplash(activity, splashContainer, callback, performParmas);
                break;
            case INTERSTITIAL:
                if (wzAdInterstitial == null) {
                    wzAdInterstitial = new WzAdInterstitial();
                }
                wzAdInterstitial.showIntersitial(activity, callback, performParmas);
                break;
            case REWARD:
                if (wzAdReward == null) {
                    wzAdReward = new WzAdReward();
                }
                wzAdReward.showRewardVideo(activity, callback, performParmas);
                break;
        }
    }
}
