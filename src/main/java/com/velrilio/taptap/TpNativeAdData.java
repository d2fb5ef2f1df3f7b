/*
 * Wraps one TapTap feed ad as an express-only native ad for the mediation layer. The constructor
 * reads the size and autoplay options, and render() registers callbacks and then asks the feed ad
 * to render with those options. On success the rendered view goes into a container that
 * getExpressAdView returns. Show, click and failure events go both to the interaction listener and
 * to the adapter. That listener is read when each callback fires, so it must be set before
 * rendering completes. The text and image getters return empty strings or null, because the
 * content exists only as the rendered view.
 */
package com.velrilio.taptap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tapsdk.tapad.ComplianceInfo;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAppDownloadListener;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.feed.FeedOption;
import com.tapsdk.tapad.feed.TapFeedAdView;
import com.tapsdk.tapad.feed.VideoOption;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.natives.WMImage;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class TpNativeAdData extends WMNativeAdData {

    private TapAdNative adNative;
    private TapFeedAd feedAd;
    private WMCustomNativeAdapter adapter;
    private NativeAdInteractionListener interactionListener;
    /**
     * Lets the anonymous render callbacks pass this ad object, since inside them "this" refers to
     * the listener.
     */
    private TpNativeAdData self = this;
    /**
     * Holds the most recently installed download wrapper per feed ad, which in practice means only
     * feedAd; weak keys let the entry go once the ad is unreachable.
     */
    private Map<TapFeedAd, TapAppDownloadListener> downloadListeners = new WeakHashMap<>();

    /**
     * The defaults -1 and -2 equal the values of ViewGroup.LayoutParams MATCH_PARENT and
     * WRAP_CONTENT; explicit sizes replace them in pixels.
     */
    private int expressWidth = -1;
    private int expressHeight = -2;
    private VideoOption.AutoPlayPolicy autoPlayPolicy = VideoOption.AutoPlayPolicy.ALWAYS;

    /**
     * Created once so getExpressAdView can return the same view before and after rendering; render
     * success swaps its only child.
     */
    private FrameLayout expressContainer;

    public TpNativeAdData(Context context, TapAdNative tpAdNative, TapFeedAd ad, WMCustomNativeAdapter adapter, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        adNative = tpAdNative;
        feedAd = ad;
        this.adapter = adapter;

        expressContainer = new FrameLayout(context);
        expressContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        try {
            if (localExtra != null) {
                Object value = localExtra.get("ad_key_width");
                // The (int) cast throws on a non-Integer value, which lands in the catch below and
                // skips every later option, including the autoplay policy; zero keeps the default.
                if (value != null && (int) value != 0) {
                    expressWidth = dpToPx(context, Integer.parseInt(String.valueOf(value)));
                }
                value = localExtra.get("ad_key_height");
                if (value != null && (int) value != 0) {
                    expressHeight = dpToPx(context, Integer.parseInt(String.valueOf(value)));
                }
            }

            if (serverExtra != null) {
                Object value = serverExtra.get("autoPlayPolicy");
                // The value must be a CharSequence, or the cast throws into the catch; strings
                // other than the three listed leave the policy at ALWAYS.
                if (!TextUtils.isEmpty((CharSequence) value)) {
                    if (value.equals("WIFI")) {
                        autoPlayPolicy = VideoOption.AutoPlayPolicy.WIFI;
                    } else if (value.equals("ALWAYS")) {
                        autoPlayPolicy = VideoOption.AutoPlayPolicy.ALWAYS;
                    } else if (value.equals("NEVER")) {
                        autoPlayPolicy = VideoOption.AutoPlayPolicy.NEVER;
                    }
                }
            }
        } catch (Exception e) {
            WMLogUtil.d(WMLogUtil.TAG, "expressViewWidth:" + e.getMessage());
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 101 dp at density 1.5
     * gives 151.5 + 0.5 = 152 px.
     */
    private static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public boolean isExpressAd() {
        return true;
    }

    @Override
    public int getAdPatternType() {
        // Maps the feed ad's image mode to the mediation pattern code: 1 gives 2, 2 gives 4, and
        // any other mode or a missing ad gives 0.
        if (feedAd != null) {
            if (feedAd.getImageMode() == 1) {
                return 2;
            } else if (feedAd.getImageMode() == 2) {
                return 4;
            }
        }
        return 0;
    }

    @Override
    public int getInteractionType() {
        if (feedAd != null) {
            int interactionType = feedAd.getInteractionType();
            // Type 1 maps to 1, types 2 through 4 map to 2, and anything else, like a missing ad,
            // falls through to 0.
            switch (interactionType) {
                case 1:
                    return 1;
                case 2:
                case 3:
                case 4:
                    return 2;
            }
        }
        return 0;
    }

    @Override
    public void setDownloadListener(final AppDownloadListener downloadListener) {
        if (feedAd == null) {
            return;
        }
        ComplianceInfo complianceInfo = feedAd.getComplianceInfo();
        // Falls back to an empty name when no compliance info exists; the same name fills both
        // name arguments of every forwarded event.
        String appName = complianceInfo != null ? complianceInfo.getAppName() : "";
        // Each call builds a new wrapper; once it is stored in the map, wrappers from earlier
        // calls fail isCurrentListener and drop their callbacks.
        TapAppDownloadListener listener = new TapAppDownloadListener() {

            // Ignores callbacks from a listener that has since been replaced
            private boolean isCurrentListener() {
                return downloadListeners.get(feedAd) == this;
            }

            @Override
            public void onIdle() {
                if (!isCurrentListener()) {
                    return;
                }
                if (downloadListener != null) {
                    downloadListener.onIdle();
                }
            }

            @Override
            public void onDownloadStart() {
                if (!isCurrentListener()) {
                    return;
                }
                if (downloadListener != null) {
                    // Progress is reported against a fixed total of 100, so start reads 0 of 100
                    // and an SDK progress of 40 becomes onDownloadActive(100, 40, ...).
                    downloadListener.onDownloadActive(100L, 0L, appName, appName);
                }
            }

            @Override
            public void onUpdateDownloadProgress(int progress) {
                if (!isCurrentListener()) {
                    return;
                }
                if (downloadListener != null) {
                    downloadListener.onDownloadActive(100L, progress, appName, appName);
                }
            }

            @Override
            public void onDownloadComplete() {
                if (!isCurrentListener()) {
                    return;
                }
                if (downloadListener != null) {
                    downloadListener.onDownloadFinished(100L, appName, appName);
                }
            }

            @Override
            public void onDownloadError() {
                if (!isCurrentListener()) {
                    return;
                }
                if (downloadListener != null) {
                    downloadListener.onDownloadFailed(100L, 50L, appName, appName);
                }
            }

            @Override
            public void onInstalled() {
                if (!isCurrentListener()) {
                    return;
                }
                if (downloadListener != null) {
                    downloadListener.onInstalled(appName, appName);
                }
            }
        };
        feedAd.setDownloadListener(listener);
        // Recording the wrapper here is what makes it current; a callback arriving before this
        // line would be dropped by its own check.
        downloadListeners.put(feedAd, listener);
    }

    @Override
    public void setMediaListener(final NativeADMediaListener mediaListener) {
        if (feedAd == null) {
            return;
        }
        // Forwards pause, prepare, start and error to the media listener; volume changes are only
        // logged.
        feedAd.setVideoAdListener(new TapFeedAd.VideoAdListener() {
            @Override
            public void onVideoPause(TapFeedAd tpVideoAd) {
                WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoPause---------");
                if (mediaListener != null) {
                    mediaListener.onVideoPause();
                }
            }

            @Override
            public void onVideoPrepared(TapFeedAd tpVideoAd) {
                WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoPrepared---------");
                if (mediaListener != null) {
                    mediaListener.onVideoLoad();
                }
            }

            @Override
            public void onVideoStart(TapFeedAd tpVideoAd) {
                WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoStart---------");
                if (mediaListener != null) {
                    mediaListener.onVideoStart();
                }
            }

            @Override
            public void onVideoError(TapFeedAd tpVideoAd, int what, int extra) {
                WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoError---------" + what + ":" + extra);
                if (mediaListener != null) {
                    WindMillError cstmError = WindMillError.ERROR_AD_PLAY;
                    cstmError.setMessage(what + ":" + extra);
                    mediaListener.onVideoError(cstmError);
                }
            }

            @Override
            public void onVideoVolumeOpen(TapFeedAd tpVideoAd) {
                WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoVolumeOpen---------");
            }

            @Override
            public void onVideoVolumeClose(TapFeedAd tpVideoAd) {
                WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoVolumeClose---------");
            }
        });
    }

    @Override
    public int getNetworkId() {
        if (adapter != null) {
            return adapter.getChannelId();
        }
        return 0;
    }

    /**
     * The title, description, icon, CTA and image getters return empty strings or null; callers
     * must use the express view instead.
     */
    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getCTAText() {
        return "";
    }

    @Override
    public List<String> getImageUrlList() {
        return null;
    }

    @Override
    public List<WMImage> getImageList() {
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    /**
     * The container is empty until onRenderSuccess adds the rendered view.
     */
    @Override
    public View getExpressAdView() {
        return expressContainer;
    }

    @Override
    public void startVideo() {
        // Resumes the native loader before starting playback; pauseVideo mirrors this with pause
        // and stop.
        if (adNative != null) {
            adNative.resume();
        }
        if (feedAd != null) {
            feedAd.startVideoPlay();
        }
    }

    @Override
    public void pauseVideo() {
        if (adNative != null) {
            adNative.pause();
        }
        if (feedAd != null) {
            feedAd.stopVideoPlay();
        }
    }

    @Override
    public void destroy() {
        // Only the feed ad is released; the container, listeners and the feedAd reference stay as
        // they are.
        if (feedAd != null) {
            feedAd.dispose();
        }
    }

    /**
     * These three binding methods and connectAdToView do nothing: the SDK's rendered view is added
     * as a whole.
     */
    @Override
    public void bindMediaView(Context context, ViewGroup mediaContainer) {

    }

    @Override
    public void bindViewForInteraction(Context context, View rootView, List<View> creativeViews, List<View> clickViews, View closeView) {

    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int logoResId) {

    }

    @Override
    public void setDislikeInteractionCallback(Activity mActivityContext, final DislikeInteractionCallback callback) {
        // A null callback is ignored and keeps any earlier one; setInteractionListener behaves the
        // same way.
        if (callback != null) {
            dislikeCallback = callback;
        }
    }

    @Override
    public void render() {
        if (feedAd == null) {
            return;
        }

        // Registered before feedAd.render so that callbacks from this render reach these handlers.
        feedAd.setExpressRenderListener(new TapFeedAd.ExpressRenderListener() {
            @Override
            public void onAdShow(TapFeedAdView tpFeedAdView) {
                WMLogUtil.d(WMLogUtil.TAG, "-------------onAdShow-----------:" + tpFeedAdView);
                if (interactionListener != null && adapter != null) {
                    interactionListener.onADExposed(adapter.getAdInFo(self));
                }
                if (adapter != null) {
                    adapter.callNativeAdShow(self);
                }
            }

            @Override
            public void onRenderSuccess(TapFeedAdView tpFeedAdView) {
                WMLogUtil.d(WMLogUtil.TAG, "-------------onRenderSuccess-----------:" + tpFeedAdView);
                // The view is attached only when a listener, the adapter and the view are all
                // present; without a listener the container stays empty.
                if (interactionListener != null && adapter != null && tpFeedAdView != null) {
                    expressContainer.removeAllViews();
                    expressContainer.addView(tpFeedAdView);
                    interactionListener.onADRenderSuccess(adapter.getAdInFo(self), expressContainer, tpFeedAdView.getWidth(), tpFeedAdView.getHeight());
                }
            }

            @Override
            public void onRenderFail(TapFeedAdView tpFeedAdView, TapFeedAd tpFeedAd, int errorCode, String errMsg) {
                WMLogUtil.d(WMLogUtil.TAG, "-------------onRenderFail-----------:" + errorCode + ":" + errMsg);
                // A render failure goes to the listener as an error and, separately, to the
                // adapter as a show error carrying the SDK code.
                if (interactionListener != null && adapter != null) {
                    WindMillError cstmError = WindMillError.ERROR_AD_ADAPTER_PLAY;
                    cstmError.setMessage("code : " + errorCode + " msg : " + errMsg);
                    interactionListener.onADError(adapter.getAdInFo(self), cstmError);
                }

                if (adapter != null) {
                    adapter.callNativeAdShowError(self, new WMAdapterError(errorCode, "tpFeedAd onRenderFail:" + errMsg));
                }
            }

            @Override
            public void onAdClicked(TapFeedAdView tpFeedAdView) {
                WMLogUtil.d(WMLogUtil.TAG, "-------------onAdClicked-----------:" + tpFeedAdView);
                if (interactionListener != null && adapter != null) {
                    interactionListener.onADClicked(adapter.getAdInFo(self));
                }
                if (adapter != null) {
                    adapter.callNativeAdClick(self);
                }
            }

            @Override
            public void onAdClosed(TapFeedAdView tpFeedAdView) {
                WMLogUtil.d(WMLogUtil.TAG, "-------------onAdClosed-----------:" + tpFeedAdView);
                // Closing the ad is reported to the dislike callback as a selection with fixed
                // arguments.
                if (dislikeCallback != null) {
                    dislikeCallback.onSelected(0, "tap", true);
                }
            }
        });

        // Uses the pixel sizes and autoplay policy worked out in the constructor.
        FeedOption feedOption = new FeedOption.Builder()
                .expressWidth(expressWidth)
                .expressHeight(expressHeight)
                .videoOption(new VideoOption.Builder()
                    .autoPlayPolicy(autoPlayPolicy)
                    .build())
                .build();

        feedAd.render(feedOption);
    }

    /**
     * Set by setDislikeInteractionCallback and read only by the onAdClosed handler.
     */
    private DislikeInteractionCallback dislikeCallback;

    @Override
    public void connectAdToView(Activity activity, WMNativeAdContainer nativeAdContainer, WMNativeAdRender nativeAdRender) {

    }

    @Override
    public Object getOriginNativeAdData() {
        // Exposes the raw TapFeedAd, or null if none was given.
        return feedAd;
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener adInteractionListener) {
        if (adInteractionListener != null) {
            interactionListener = adInteractionListener;
        }
    }
}
