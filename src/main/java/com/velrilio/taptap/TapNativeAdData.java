/*
 * Wraps one TapTap feed ad as a WMNativeAdData for the host SDK, exposing its texts, images and
 * app info, rendering it through a supplied renderer, and forwarding its events. connectAdToView
 * records the activity that resumeAd and pauseAd later compare against, and that
 * bindViewForInteraction falls back to when the context is not an activity. Click and show events
 * reach the interaction listener with a null info argument, and the network id is the one fixed at
 * construction. destroy disposes the feed ad and drops the interaction listener.
 */
package com.velrilio.taptap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.czhj.sdk.common.utils.ImageManager;
import com.tapsdk.tapad.ComplianceInfo;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAppDownloadListener;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.model.entities.ImageInfo;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.natives.WMImage;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;
import com.velrilio.sdk.natives.WMNativePrivacyInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class TapNativeAdData extends WMNativeAdData {

    private TapAdNative adNative;
    private TapFeedAd feedAd;
    /**
     * Set by connectAdToView; it is the only activity that resumeAd and pauseAd act for, and it is
     * held weakly so a finished activity can be collected.
     */
    private WeakReference<Activity> activityRef;
    private NativeAdInteractionListener interactionListener;
    private DislikeInteractionCallback dislikeCallback;
    /**
     * Fixed at construction and returned unchanged by getNetworkId.
     */
    private int networkId;
    /**
     * The latest download listener per feed ad, with weak keys; listeners check this entry to tell
     * whether they are still current.
     */
    private Map<TapFeedAd, TapAppDownloadListener> downloadListeners = new WeakHashMap<TapFeedAd, TapAppDownloadListener>();

    /**
     * No arguments are checked; the accessors fall back to defaults when feedAd is null.
     */
    public TapNativeAdData(TapAdNative adNative, TapFeedAd feedAd, int networkId) {
        this.adNative = adNative;
        this.feedAd = feedAd;
        this.networkId = networkId;
    }

    @Override
    public void render() {

    }

    @Override
    public Object getOriginNativeAdData() {
        return feedAd;
    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public String getTitle() {
        if (feedAd != null) {
            return feedAd.getTitle();
        }
        return "";
    }

    @Override
    public String getDesc() {
        if (feedAd != null) {
            return feedAd.getDescription();
        }
        return "";
    }

    /**
     * Each non-null ImageInfo becomes a WMImage that reads its fields when asked and always
     * reports itself valid. The result is null, not empty, when there is no feed ad or no SDK
     * images.
     */
    @Override
    public List<WMImage> getImageList() {
        if (feedAd != null) {
            List<ImageInfo> imageInfoList = feedAd.getImageInfoList();
            if (imageInfoList != null && imageInfoList.size() > 0) {
                List<WMImage> wmImages = new ArrayList<WMImage>();
                for (int i = 0; i < imageInfoList.size(); i++) {
                    final ImageInfo imageInfo = imageInfoList.get(i);
                    if (imageInfo != null) {
                        wmImages.add(new WMImage() {
                            @Override
                            public int getHeight() {
                                return imageInfo.height;
                            }

                            @Override
                            public String getImageUrl() {
                                return imageInfo.imageUrl;
                            }

                            @Override
                            public boolean isValid() {
                                return true;
                            }

                            @Override
                            public int getWidth() {
                                return imageInfo.width;
                            }
                        });

                    }
                }
                return wmImages;
            }
        }
        return null;
    }

    /**
     * Blank URLs are dropped, so the list can be shorter than the SDK list or even empty; null
     * means there was no usable SDK list.
     */
    @Override
    public List<String> getImageUrlList() {
        if (feedAd != null) {
            List<ImageInfo> imageInfoList = feedAd.getImageInfoList();
            if (imageInfoList != null && imageInfoList.size() > 0) {
                List<String> urlList = new ArrayList<String>();
                for (int i = 0; i < imageInfoList.size(); i++) {
                    ImageInfo imageInfo = imageInfoList.get(i);
                    if (!TextUtils.isEmpty(imageInfo.imageUrl)) {
                        urlList.add(imageInfo.imageUrl);
                    }
                }
                return urlList;
            }
        }
        return null;
    }

    @Override
    public String getIconUrl() {
        if (feedAd != null) {
            return feedAd.getIconUrl();
        }

        return "";
    }

    @Override
    public Bitmap getAdLogo() {

        return null;
    }

    @Override
    public void setMediaListener(NativeADMediaListener nativeADMediaListener) {

    }

    @Override
    public String getCTAText() {
        // The call-to-action label is a constant and does not follow the interaction type.
        return "获取详情";
    }

    /**
     * SDK type 1 stays 1; types 2, 3 and 4 become 2; anything else gives 0. For example, type 4
     * returns 2, and type 7 returns 0.
     */
    @Override
    public int getInteractionType() {

        if (feedAd != null) {
            switch (feedAd.getInteractionType()) {
                case 1:
                    return 1;
                case 2:
                case 3:
                case 4:
                    return 2;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * Resumes the loader only when called for the activity passed to connectAdToView; before any
     * connect, or for another activity, it only logs. activity must be non-null, because equals is
     * called on it.
     */
    public void resumeAd(Activity activity) {
        WMLogUtil.d(WMLogUtil.TAG, "---------resume----------");
        if (activityRef != null && activity.equals(activityRef.get())) {
            if (adNative != null) {
                adNative.resume();
            }
        }
    }

    /**
     * Mirrors resumeAd: it pauses only for the connected activity and needs a non-null argument.
     */
    public void pauseAd(Activity activity) {
        WMLogUtil.d(WMLogUtil.TAG, "---------pause----------");
        if (activityRef != null && activity.equals(activityRef.get())) {
            if (adNative != null) {
                adNative.pause();
            }
        }
    }

    /**
     * Image mode 1 becomes pattern type 2 and mode 2 becomes 4; every other mode, or a missing
     * feed ad, gives 0.
     */
    @Override
    public int getAdPatternType() {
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
    public void connectAdToView(Activity activity, WMNativeAdContainer nativeAdContainer, WMNativeAdRender adRender) {
        // Stored even when adRender is null, so resumeAd, pauseAd and bindViewForInteraction can
        // still match or use this activity.
        activityRef = new WeakReference<Activity>(activity);

        if (adRender != null) {
            int patternType = getAdPatternType();
            View adView = adRender.createView(activity, patternType);
            adRender.renderAdView(adView, this);
            if (nativeAdContainer !=null) {
                // Any previous children are replaced, so connecting again leaves only one rendered
                // view.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Acts only in image mode 1: the first SDK image goes into the first ImageView, with
     * defaultImageRes shown while loading and on error. imageViews must be non-null.
     */
    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes) {
        if (feedAd != null && !imageViews.isEmpty() && feedAd.getImageMode() == 1 && feedAd.getImageInfoList() != null
                && feedAd.getImageInfoList().size() > 0) {
            ImageInfo imageInfo = (ImageInfo) feedAd.getImageInfoList().get(0);
            if (imageInfo != null && !TextUtils.isEmpty(imageInfo.imageUrl)) {
                ImageManager.with(context).load(imageInfo.imageUrl).placeholder(defaultImageRes).error(defaultImageRes).into(imageViews.get(0));
            }
        }
    }

    /**
     * Re-parents the SDK's ad view into the media container, keeping its layout params or
     * defaulting to full width with wrapped height.
     */
    @Override
    public void bindMediaView(Context context, ViewGroup nativeAdMediaView) {
        if (feedAd == null) {
            return;
        }
        if (nativeAdMediaView == null) {
            return;
        }
        View adView = feedAd.getAdView();
        if (adView != null) {
            ViewGroup.LayoutParams adViewParams = adView.getLayoutParams();
            if (adViewParams == null) {
                adViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The view is detached from its previous parent first, since adding a view that still
            // has a parent would throw.
            if (adView.getParent() != null && adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // Only when detaching actually left the view parentless is the container cleared and
            // the view added; otherwise the container is left unchanged.
            if (adView.getParent() == null) {
                nativeAdMediaView.removeAllViews();
                nativeAdMediaView.addView(adView, adViewParams);
            }

        }
    }

    /**
     * Here a context that is an activity wins, and the remembered activity is only the fallback;
     * null is passed if neither exists. nativeAdContainer is cast to ViewGroup, so it must be one.
     */
    @Override
    public void bindViewForInteraction(Context context, View nativeAdContainer, List<View> imagesOftenShow, List<View> titleAndDescList, View adClickView) {
        if (feedAd == null) {
            return;
        }
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (activityRef != null && activityRef.get() != null) {
            activity = activityRef.get();
        }
        feedAd.registerViewForInteraction(activity,
                (ViewGroup) nativeAdContainer,
                imagesOftenShow,
                titleAndDescList,
                null,
                null,
                null,
                new TapFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TapFeedAd tapFeedAd) {
                        // The listener receives null instead of ad info, so host code must not
                        // rely on that argument from this class.
                        if (interactionListener != null) {
                            interactionListener.onADClicked(null);
                        }
                        if (tapFeedAd != null) {
                            WMLogUtil.d(WMLogUtil.TAG, "onAdClicked:" + tapFeedAd.getTitle());
                        }
                    }

                    @Override
                    public void onAdCreativeClick(View view, TapFeedAd tapFeedAd) {
                        // Creative clicks produce the same onADClicked(null) as ordinary clicks.
                        if (interactionListener != null) {
                            interactionListener.onADClicked(null);
                        }
                        if (tapFeedAd != null) {
                            WMLogUtil.d(WMLogUtil.TAG, "onAdCreativeClick:" + tapFeedAd.getTitle());
                        }
                    }

                    @Override
                    public void onAdShow(TapFeedAd tapFeedAd) {
                        // Exposure is reported with null info as well, and no other party is
                        // notified.
                        if (interactionListener != null) {
                            interactionListener.onADExposed(null);
                        }
                        if (tapFeedAd != null) {
                            WMLogUtil.d(WMLogUtil.TAG, "onAdShow:" + tapFeedAd.getTitle());
                        }
                    }

                    // Distinct shows are not reported; exposure comes only from onAdShow.
                    @Override
                    public void onDistinctAdShow(TapFeedAd tapFeedAd) {
                    }
                });

        // A click on adClickView reports a dislike with the fixed arguments 0, "tap" and true,
        // then disposes the feed ad, which the wrapper still references afterwards.
        if (adClickView != null) {
            adClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dislikeCallback != null) {
                        dislikeCallback.onSelected(0, "tap", true);
                    }
                    if (feedAd != null) {
                        feedAd.dispose();
                    }

                }
            });
        }
    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback dislikeInteractionCallback) {
        // A null callback leaves any earlier one in place.
        if (dislikeInteractionCallback != null) {
            dislikeCallback = dislikeInteractionCallback;
        }
    }

    /**
     * Each call builds a new SDK listener that forwards events with the compliance app name, or an
     * empty string, as both name arguments. It replaces the stored entry, so older listeners still
     * held by the SDK ignore later events.
     */
    @Override
    public void setDownloadListener(final AppDownloadListener appDownloadListener) {
        if (feedAd != null) {
            ComplianceInfo complianceInfo = feedAd.getComplianceInfo();
            final String appName = complianceInfo != null ? complianceInfo.getAppName() : "";

            TapAppDownloadListener listener = new TapAppDownloadListener() {
                // True only while this exact object is the stored entry for the feed ad.
                private boolean isCurrentListener() {
                    return downloadListeners.get(feedAd) == this;
                }

                @Override
                public void onDownloadStart() {
                    if (!isCurrentListener()) {
                        return;
                    }
                    if (appDownloadListener != null) {
                        appDownloadListener.onDownloadActive(100, 0, appName, appName);
                    }
                }

                @Override
                public void onDownloadError() {
                    if (!isCurrentListener()) {
                        return;
                    }
                    if (appDownloadListener != null) {
                        // Failures always report the fixed values 100 and 50.
                        appDownloadListener.onDownloadFailed(100, 50, appName, appName);
                    }
                }

                @Override
                public void onDownloadComplete() {
                    if (!isCurrentListener()) {
                        return;
                    }
                    if (appDownloadListener != null) {
                        appDownloadListener.onDownloadFinished(100, appName, appName);
                    }
                }

                @Override
                public void onInstalled() {
                    if (!isCurrentListener()) {
                        return;
                    }
                    if (appDownloadListener != null) {
                        appDownloadListener.onInstalled(appName, appName);
                    }
                }

                @Override
                public void onUpdateDownloadProgress(int progress) {
                    if (!isCurrentListener()) {
                        return;
                    }
                    if (appDownloadListener != null) {
                        // The SDK progress passes through unchanged; for example, 75 becomes
                        // onDownloadActive(100, 75, name, name).
                        appDownloadListener.onDownloadActive(100, progress, appName, appName);
                    }
                }

                @Override
                public void onIdle() {
                    if (!isCurrentListener()) {
                        return;
                    }
                    if (appDownloadListener != null) {
                        appDownloadListener.onIdle();
                    }
                }
            };
            feedAd.setDownloadListener(listener);
            // Overwriting the entry for this feed ad is what makes any earlier listener fall
            // silent.
            downloadListeners.put(feedAd, listener);

        }
    }

    /**
     * Compliance info supplies the app, developer and URL fields; the remaining positions get 0 or
     * an empty string, and the result is null without compliance info.
     */
    @Override
    public AppInfo getAppInfo() {

        if (feedAd != null) {
            final ComplianceInfo complianceInfo = feedAd.getComplianceInfo();
            if (complianceInfo != null) {
                return new WMNativePrivacyInfo(complianceInfo.getAppName(), complianceInfo.getAppVersion(), 0, "", complianceInfo.getDeveloperName(), complianceInfo.getPrivacyUrl(), "", complianceInfo.getPermissionUrl(), complianceInfo.getFunctionDescUrl());
            }
        }
        return null;
    }

    @Override
    public boolean isExpressAd() {
        return false;
    }

    @Override
    public View getExpressAdView() {
        return null;
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener nativeAdInteractionListener) {
        // A null listener is ignored rather than clearing the current one; only destroy clears it.
        if (nativeAdInteractionListener != null) {
            this.interactionListener = nativeAdInteractionListener;
        }
    }

    @Override
    public int getNetworkId() {
        return networkId;
    }


    /**
     * After the feed ad is disposed, the interaction listener is cleared, so any later SDK
     * callbacks reach no host listener.
     */
    @Override
    public void destroy() {
        if (feedAd != null) {
            feedAd.dispose();
        }
        if (interactionListener != null) {
            interactionListener = null;
        }

    }


}
