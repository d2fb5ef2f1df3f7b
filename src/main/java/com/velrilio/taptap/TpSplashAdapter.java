/*
 * Loads a TapTap splash ad for the mediation layer and shows it inside a given view group. loadAd
 * builds a request from the numeric placementId and a size that defaults to the real screen size,
 * creates the native loader once, and on load stores the ad and marks it ready. In bidding mode it
 * reports the price before the load success. showAd needs a loaded ad: it forwards skip, timeout
 * and click events, replaces the container's content, and clears the ready flag so each load is
 * shown at most once. notifyBiddingResult and destroyAd act only when an ad is held.
 */
package com.velrilio.taptap;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.czhj.sdk.logger.SigmobLog;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapSplashAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomSplashAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class TpSplashAdapter extends WMCustomSplashAdapter {
    private TapAdNative adNative;
    private TapSplashAd splashAd;
    /**
     * True only from a successful load until the next showAd, destroyAd or loadAd call; isReady
     * also requires a non-null ad.
     */
    private boolean adLoaded = false;

    @Override
    public void loadAd(final Activity activity, ViewGroup container, Map<String, Object> localMap, Map<String, Object> serverMap) {
        try {
            // Cleared first so isReady stays false while a new request is in flight.
            adLoaded = false;
            if (activity == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
                return;
            }
            // A null serverMap, or a placementId that isn't a numeric string (parseInt below),
            // throws into the outer catch and reports a load failure with the exception message.
            String tpSplashId = (String) serverMap.get("placementId");

            DisplayMetrics outMetrics = getRealDisplayMetrics(activity);
            int width = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;
            // Overrides are used as given, with no dp conversion as in the native wrapper; a
            // non-Integer value throws, is only printed, and keeps the screen size for that and
            // later fields.
            try {
                Object widthValue = localMap.get("ad_key_width");
                if (widthValue != null && ((int) widthValue != 0)) {
                    width = Integer.parseInt(String.valueOf(widthValue));
                }
                Object heightValue = localMap.get("ad_key_height");
                if (heightValue != null && ((int) heightValue != 0)) {
                    height = Integer.parseInt(String.valueOf(heightValue));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + tpSplashId + ":" + width + ":" + height);

            AdRequest adRequest = new AdRequest.Builder()
                    .withSpaceId(Integer.parseInt(tpSplashId))
                    .withExpressViewAcceptedSize(width, height)
                    .build();
            // The loader is created on the first load and reused for later ones.
            if (adNative == null) {
                adNative = TapAdManager.get().createAdNative(activity);
            }
            adNative.loadSplashAd(adRequest, new TapAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    SigmobLog.i(TpSplashAdapter.this.getClass().getSimpleName() + " onError:" + code + ":" + message);
                    callLoadFail(new WMAdapterError(code, message));
                }

                @Override
                public void onSplashAdLoad(TapSplashAd ad) {
                    SigmobLog.i(TpSplashAdapter.this.getClass().getSimpleName() + " onSplashAdLoad");
                    if (ad == null) {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "splashAd is null"));
                        return;
                    }
                    splashAd = ad;
                    adLoaded = true;

                    // For bidding type 1, the price comes from the ad's "bid_price" extra and
                    // defaults to "0"; it is reported before callLoadSuccess.
                    if (getBiddingType() == 1) {
                        String bidPrice = "0";
                        Map<String, Object> mediaExtraInfo = ad.getMediaExtraInfo();
                        if (mediaExtraInfo != null) {
                            Object bidPriceValue = mediaExtraInfo.get("bid_price");
                            if (bidPriceValue != null) {
                                bidPrice = String.valueOf(bidPriceValue);
                            }
                        }
                        callLoadBiddingSuccess(new BidPrice(bidPrice));
                    }

                    callLoadSuccess();
                }
            });

        } catch (Exception e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    /**
     * getRealMetrics gives the full display size without subtracting system decorations. If
     * reflection fails, the fields stay zero, so width and height are 0 unless overridden.
     */
    private static DisplayMetrics getRealDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics realMetrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realMetrics);
        } else {
            // Older platforms: getRealMetrics is only reachable through reflection
            try {
                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, realMetrics);
            } catch (Exception e) {
                SigmobLog.e(e.getMessage());
            }
        }
        return realMetrics;
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> mExtraInfo) {
        try {
            if (splashAd != null) {
                Map<String, Object> extra = new HashMap<>();
                // A win sends the expected cost; a loss sends the winning price plus fixed reason
                // and network codes. Exceptions are only printed.
                if (isWin) {
                    extra.put("expect_cost_price", price);
                    splashAd.sendWinNotification(extra);
                } else {
                    extra.put("win_price", price);
                    extra.put("lose_reason", 1);
                    extra.put("adn_id", 2);
                    splashAd.sendLossNotification(extra);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyAd() {
        // Does nothing when no ad is held; otherwise drops the ad so isReady returns false.
        if (splashAd != null) {
            splashAd.dispose();
            splashAd = null;
            adLoaded = false;
        }
    }

    @Override
    public boolean isReady() {
        return adLoaded && splashAd != null;
    }

    @Override
    public void showAd(final Activity activity, ViewGroup mRootviewGroup, Map<String, Object> serverExtraMap) {
        try {
            if (splashAd != null && adLoaded) {
                // Skip and time-over are reported separately, as skipped and as closed; clicks are
                // forwarded as they come.
                splashAd.setSplashInteractionListener(new TapSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdSkip() {
                        callSplashAdSkipped();
                    }

                    @Override
                    public void onAdTimeOver() {
                        callSplashAdClosed();
                    }

                    @Override
                    public void onAdClick() {
                        callSplashAdClick();
                    }
                });

                View splashView = splashAd.getSplashView(activity);
                // Removes whatever the container held so the splash view, sized to match its
                // parent, is the only child. A null container throws into the catch and becomes a
                // show error.
                mRootviewGroup.removeAllViews();
                splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mRootviewGroup.addView(splashView);

                callSplashAdShow();
            } else {
                callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "mSplashAD is null"));
            }
            // Cleared after either branch, so a second showAd reports an error; an exception
            // thrown above skips this reset.
            adLoaded = false;
        } catch (Exception e) {
            callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}
