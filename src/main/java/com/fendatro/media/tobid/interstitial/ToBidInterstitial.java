/*
 * Wraps one SDK interstitial object behind BaseInterstitial and runs it through three states.
 * LoadAndCallback is set by loadInterstitialVideo or comparePrice and reports the price and the
 * load result. LoadSuccessAndCallback means the ad is loaded and will be shown on demand.
 * LoadAndShowDirectly shows the ad as soon as loading succeeds. realLoad starts a load only when
 * no ad object exists. Each loadAdImpl call attaches a fresh listener, which passes playback
 * events to whatever showCallback is stored at that moment. An ad that is not ready gets exactly
 * one reload per instance, and after that it is reported as a play error.
 */
package com.fendatro.media.tobid.interstitial;

import android.app.Activity;

import com.fendatro.advert.common.BaseAd;
import com.fendatro.advert.common.BaseInterstitial;
import com.fendatro.advert.common.IComparePriceCallback;
import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.callback.IWzAdwardCallbackWrapper;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.sdk.AppInfo;
import com.fendatro.advert.common.util.MD5;
import com.fendatro.media.utils.Log;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.interstitial.WMInterstitialAd;
import com.velrilio.sdk.interstitial.WMInterstitialAdListener;
import com.velrilio.sdk.interstitial.WMInterstitialAdRequest;
import com.velrilio.sdk.models.AdInfo;

import java.util.List;
import java.util.Random;

public class ToBidInterstitial extends BaseInterstitial {
    private WMInterstitialAd interstitialAd;
    private ICommonLoadCallback loadCallback;
    private IWzAdwardCallbackWrapper showCallback;
    private IComparePriceCallback iComparePriceCallback;
    /**
     * This counter is never reset, not even by onDestroy. So only the first not-ready show in this
     * object's lifetime triggers a reload.
     */
    private int repeatTimesForNotready = 0;
    private String ad_life_id;
    /**
     * These are sent as a play error when the ad is still not ready after the single reload.
     */
    protected int noreadyErrorCode = 123456;
    protected String noreadyErrorMsg = "noreadyErrorMsg";


    @Override
    public void showInterstitialVideo(final Activity activity, final WzAdParams wzAdParams, final IWzAdwardCallbackWrapper iWzAdwardCallbackWrapper) {
        // The callback is stored before any load begins, so events from a load started here reach
        // it.
        showCallback = iWzAdwardCallbackWrapper;
        // realLoad does nothing while an ad object exists, so this path loads only after onDestroy,
        // after a failed load or before any load.
        if (currentState == State.LoadAndShowDirectly) {
            realLoad(activity, wzAdParams, loadCallback);
        } else if (currentState == State.LoadSuccessAndCallback) {
            realShow(activity, wzAdParams);
        }
    }

    private void realShow(Activity activity, WzAdParams wzAdParam) {
        // When no ad object exists, for example after onDestroy, nothing happens and no callback
        // fires.
        if (interstitialAd != null) {
            if (!interstitialAd.isReady()) {
                if (repeatTimesForNotready == 0) {
                    repeatTimesForNotready++;
                    // Switching state makes the next load success call realShow again instead of
                    // reporting the load. loadAdImpl puts a new ad object in interstitialAd.
                    currentState = State.LoadAndShowDirectly;
                    loadAdImpl(activity, wzAdParam);
                } else {
                    if(showCallback != null) {
                        showCallback.onPlayError(wzAdParam, noreadyErrorCode, noreadyErrorMsg, ad_life_id);
                    }
                }
            } else {
                // The ad is shown with null options.
                interstitialAd.show(activity, null);
            }
        }
    }

    @Override
    public void loadInterstitialVideo(Activity activity, WzAdParams wzAdParams, String ad_life_id, ICommonLoadCallback loadCallback) {
        this.ad_life_id = ad_life_id;
        // The state is set before loading, so a success reports the load rather than showing the
        // ad.
        currentState = State.LoadAndCallback;
        realLoad(activity, wzAdParams, loadCallback);
    }

    /**
     * 获取最大cpm
     */
    public float getMaxPriceFromAdInfoList(List<AdInfo> adInfoList) {
        float maxPrice = 0f;
        float currentPrice;
        if (adInfoList != null && adInfoList.size() > 0) {
            for (AdInfo info : adInfoList) {
                currentPrice = 0f;
                try {
                    currentPrice = Float.parseFloat(info.geteCPM());
                } catch (NumberFormatException nfe) {
                    Log.e("getMaxPriceFromAdInfoList exception: " + info.geteCPM());
                }
                if (currentPrice > maxPrice) {
                    maxPrice = currentPrice;
                }
            }
        }
        return maxPrice;
    }

    private void realLoad(final Activity activity, final WzAdParams wzAdParams, ICommonLoadCallback loadCallback) {
        if (interstitialAd == null) {
            // The load callback is replaced only when a new load actually starts. Otherwise the
            // earlier one is kept.
            this.loadCallback = loadCallback;
            loadAdImpl(activity, wzAdParams);
        }
    }

    private void loadAdImpl(final Activity activity, final WzAdParams wzAdParams) {
        // The request is built from the site id alone.
        WMInterstitialAdRequest request = new WMInterstitialAdRequest(wzAdParams.getSiteId(), null, null);
        interstitialAd = new WMInterstitialAd(activity, request);
        interstitialAd.setInterstitialAdListener(new WMInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                Log.i("onInterstitialAdLoadSuccess: " + placementId);

                // The price is the highest eCPM among the valid cached ads.
                List<AdInfo> adInfoList = interstitialAd.checkValidAdCaches();
                float maxPrice = getMaxPriceFromAdInfoList(adInfoList);
                Log.d("interstitialAd maxPrice = " + maxPrice);

                // Only the first success after a report-mode request moves the state to
                // LoadSuccessAndCallback. A success in direct-show mode shows the ad right away.
                if (currentState == State.LoadAndCallback) {
                    currentState = State.LoadSuccessAndCallback;
                    // If both are set, the price comparer hears first and then the load callback.
                    if (iComparePriceCallback != null) {
                        iComparePriceCallback.onComparePrice(maxPrice);
                    }
                    if (loadCallback != null) {
                        loadCallback.onLoaded(wzAdParams, ad_life_id);
                    }
                } else {
                    realShow(activity, wzAdParams);
                }
            }

            @Override
            public void onInterstitialAdPlayStart(AdInfo adInfo) {
                Log.i("onInterstitialAdPlayStart");
                if (showCallback != null) {
                    showCallback.onPlayStart(wzAdParams, ad_life_id);
                }
            }

            @Override
            public void onInterstitialAdPlayEnd(AdInfo adInfo) {
                Log.i("onInterstitialAdPlayEnd");
                if (showCallback != null) {
                    showCallback.onPlayFinish(wzAdParams, ad_life_id);
                }
            }

            @Override
            public void onInterstitialAdClicked(AdInfo adInfo) {
                Log.i("onInterstitialAdClicked");
                if (showCallback != null) {
                    // The click id is an MD5 of the app key, the current milliseconds and a random
                    // number from 0 to 65534, so each click gets a new id.
                    String ad_click_id = MD5.getMD5String(AppInfo.create().getFendatroAppKey() +
                            System.currentTimeMillis() + new Random().nextInt(65535));
                    showCallback.onPlayClick(wzAdParams, ad_click_id, ad_life_id);
                }
            }

            @Override
            public void onInterstitialAdClosed(AdInfo adInfo) {
                Log.i("onInterstitialAdClosed");
                String extInfo = "";
                if (adInfo != null) {
                    extInfo = adInfo.geteCPM();
                }
                // Interstitial closes always report a reward. ToBidShowCallback then combines this
                // with its own flag.
                boolean reward = true;
                if (showCallback != null) {
                    showCallback.onPlayClose(wzAdParams, extInfo, reward, ad_life_id);
                }
            }

            @Override
            public void onInterstitialAdLoadError(WindMillError windMillError, String placementId) {
                Log.e("onInterstitialAdLoadError: " + windMillError.toString());
                // In direct-show mode a load failure is reported as a play error. Otherwise the
                // failed ad object is let go, so a later realLoad loads again, and -1 tells the
                // price comparer that loading failed; without one (loadInterstitialVideo) the
                // loadCallback hears of it.
                if (currentState == State.LoadAndShowDirectly) {
                    if (showCallback != null) {
                        showCallback.onPlayError(wzAdParams, windMillError.getErrorCode(), windMillError.getMessage(), ad_life_id);
                    }
                } else{
                    interstitialAd.destroy();
                    interstitialAd = null;
                    if (iComparePriceCallback != null) {
                        iComparePriceCallback.onComparePrice(-1f);
                    } else if (loadCallback != null) {
                        loadCallback.onLoadedError(wzAdParams, windMillError.getErrorCode(), windMillError.getMessage(), ad_life_id);
                    }
                }
            }

            @Override
            public void onInterstitialAdPlayError(WindMillError windMillError, String placementId) {
                Log.e("onInterstitialAdPlayError");
                if (showCallback != null) {
                    showCallback.onPlayError(wzAdParams, windMillError.getErrorCode(), windMillError.getMessage(), ad_life_id);
                }
            }
        });
        // The listener is attached before loadAd, so the request's events have somewhere to go.
        interstitialAd.loadAd();
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        showCallback = null;
        loadCallback = null;
    }

    @Override
    public void comparePrice(Activity activity, WzAdParams wzAdParams, String ad_life_id, ICommonLoadCallback loadCallback, IComparePriceCallback iComparePriceCallback) {
        // The price callback is kept for later loads as well, because neither
        // loadInterstitialVideo nor onDestroy clears it.
        this.iComparePriceCallback = iComparePriceCallback;
        this.ad_life_id = ad_life_id;
        currentState = BaseAd.State.LoadAndCallback;
        realLoad(activity, wzAdParams, loadCallback);
    }

    public ICommonLoadCallback getLoadCallback() {
        return loadCallback;
    }
}
