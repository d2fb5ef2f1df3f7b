/*
 * Wraps one TapTap feed ad as a WMNativeAdData so the host SDK's custom-adapter path can read its
 * texts, images and app info, render it into a container, and receive its events. connectAdToView
 * remembers the activity and builds a view through the supplied renderer. bindViewForInteraction
 * registers the views with the feed ad and relays each click and show both to the host interaction
 * listener and to the custom adapter. Listeners are kept in fields and read only when the feed ad
 * fires, so the setters should run before the events they are meant to report.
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
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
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

public final class TapCustomNativeAdData extends WMNativeAdData {
    /**
     * Used only by startVideo and pauseVideo, to resume or pause the loader around playback.
     */
    TapAdNative adNative;
    private TapFeedAd feedAd;
    private NativeAdInteractionListener interactionListener;
    private WMCustomNativeAdapter customAdapter;
    /**
     * Alias for this instance, so the anonymous SDK listeners in bindViewForInteraction can hand
     * the wrapper itself to the custom adapter instead of the listener object.
     */
    private WMNativeAdData adData = this;

    private DislikeInteractionCallback dislikeCallback;
    /**
     * Set by connectAdToView and preferred over the context in bindViewForInteraction; it is weak
     * so the wrapper does not keep a finished activity alive.
     */
    WeakReference<Activity> activityRef;
    /**
     * Holds the latest download listener for each feed ad, with weak keys so the entry goes away
     * with the ad; each listener compares itself against this entry to learn whether it has been
     * replaced.
     */
    private Map<TapFeedAd, TapAppDownloadListener> downloadListeners = new WeakHashMap<TapFeedAd, TapAppDownloadListener>();

    /**
     * Nothing is checked here. Every accessor tolerates a null feedAd by returning a default, and
     * a null customAdapter turns off adapter callbacks and makes the network id 0.
     */
    public TapCustomNativeAdData(TapAdNative adNative, TapFeedAd feedAd, WMCustomNativeAdapter customAdapter) {
        this.adNative = adNative;
        this.feedAd = feedAd;
        this.customAdapter = customAdapter;
    }

    @Override
    public void render() {

    }

    @Override
    public Object getOriginNativeAdData() {
        // Gives callers that need SDK-specific calls the raw TapFeedAd.
        return feedAd;
    }

    public boolean isExpressAd() {
        return false;
    }

    public View getExpressAdView() {
        return null;
    }


    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public String getTitle() {
        // The empty string covers only a missing feed ad; a null title from the SDK is passed
        // through as is.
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
     * Wraps each non-null ImageInfo in a WMImage that reads the entry's fields when asked and
     * always reports itself valid; null entries are skipped. Returns null rather than an empty
     * list when there is no feed ad or the SDK list is null or empty, so callers must null-check.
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
     * Keeps only non-empty URLs, so three SDK entries with one blank URL give a two-element list,
     * and entries that are all blank give an empty list; null is returned only when there is no
     * usable SDK list.
     */
    @Override
    public List<String> getImageUrlList() {
        if (feedAd != null) {
            List<ImageInfo> imageInfos = feedAd.getImageInfoList();
            if (imageInfos != null && imageInfos.size() > 0) {
                List<String> urlList = new ArrayList<String>();
                for (int i = 0; i < imageInfos.size(); i++) {
                    ImageInfo imageInfo = imageInfos.get(i);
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
        // The call-to-action label is fixed and does not depend on the ad's interaction type.
        return "查看详情";
    }

    /**
     * Collapses the SDK interaction type into three values: 1 stays 1; 2, 3 and 4 all become 2;
     * anything else, or a missing feed ad, gives 0. For example, SDK type 3 returns 2.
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
     * Maps the SDK image mode to a pattern type: mode 1 gives 2 and mode 2 gives 4. Any other
     * mode, or no feed ad, gives 0, which is also what the renderer then receives in
     * connectAdToView.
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

    /**
     * The activity is stored before anything else, so later binding can use it even when adRender
     * is null. The view is created for the current pattern type and filled from this data; with a
     * null container it is rendered but never attached.
     */
    @Override
    public void connectAdToView(Activity activity, WMNativeAdContainer nativeAdContainer, WMNativeAdRender adRender) {
        activityRef = new WeakReference<Activity>(activity);
        if (adRender != null) {
            int patternType = getAdPatternType();
            View adView = adRender.createView(activity, patternType);
            adRender.renderAdView(adView, this);
            if (nativeAdContainer !=null) {
                // Replaces earlier children.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

    }

    /**
     * Handles only image mode 1: loads the first SDK image into the first ImageView, with
     * defaultImageRes as both the placeholder and the error image. Other modes and any extra views
     * are left alone. imageViews must be non-null, since isEmpty is called on it.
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
     * Moves the SDK's own ad view into the media container. It keeps the view's existing layout
     * params, or falls back to full width with wrapped height.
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
            // A view may have only one parent, so it is first detached from wherever it was shown;
            // adding it while still attached would throw.
            if (adView.getParent() != null && adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // The parent is checked again because a non-ViewGroup parent cannot be detached above;
            // in that case the container is left as it was instead of being cleared.
            if (adView.getParent() == null) {
                nativeAdMediaView.removeAllViews();
                nativeAdMediaView.addView(adView, adViewParams);
            }

        }
    }

    /**
     * Uses the activity remembered by connectAdToView, falling back to the context when that
     * reference is empty or collected; if neither is available, null is passed. nativeAdContainer
     * is cast to ViewGroup, so it must be one.
     */
    @Override
    public void bindViewForInteraction(Context context, View nativeAdContainer, List<View> imagesOftenShow, List<View> titleAndDescList, View adClickView) {
        if (feedAd == null) {
            return;
        }
        Activity activity = null;
        if (activityRef != null && activityRef.get() != null) {
            activity = activityRef.get();
        } else if (context instanceof Activity) {
            activity = (Activity) context;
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
                        // The host listener is called only when both it and the adapter exist,
                        // because the ad info comes from the adapter. The adapter's own click
                        // callback below runs whenever the adapter is present.
                        if (interactionListener != null && customAdapter != null) {
                            interactionListener.onADClicked(customAdapter.getAdInFo(adData));
                        }
                        if (tapFeedAd != null) {
                            WMLogUtil.d(WMLogUtil.TAG, "onAdClicked:" + tapFeedAd.getTitle());
                        }
                        if (customAdapter != null) {
                            customAdapter.callNativeAdClick(adData);
                        }
                    }

                    @Override
                    public void onAdCreativeClick(View view, TapFeedAd tapFeedAd) {
                        // A creative click is reported exactly like an ordinary click, so the host
                        // sees both kinds as onADClicked.
                        if (interactionListener != null && customAdapter != null) {
                            interactionListener.onADClicked(customAdapter.getAdInFo(adData));
                        }
                        if (tapFeedAd != null) {
                            WMLogUtil.d(WMLogUtil.TAG, "onAdCreativeClick:" + tapFeedAd.getTitle());
                        }
                        if (customAdapter != null) {
                            customAdapter.callNativeAdClick(adData);
                        }
                    }

                    @Override
                    public void onAdShow(TapFeedAd tapFeedAd) {
                        // Exposure takes the same two routes as a click: the host listener with
                        // the adapter's ad info, then the adapter's show callback.
                        if (interactionListener != null && customAdapter != null) {
                            interactionListener.onADExposed(customAdapter.getAdInFo(adData));
                        }
                        if (tapFeedAd != null) {
                            WMLogUtil.d(WMLogUtil.TAG, "onAdShow:" + tapFeedAd.getTitle());
                        }
                        if (customAdapter != null) {
                            customAdapter.callNativeAdShow(adData);
                        }
                    }

                    // Distinct shows raise nothing; exposure comes only from onAdShow.
                    @Override
                    public void onDistinctAdShow(TapFeedAd tapFeedAd) {
                    }
                });

        // A click on adClickView reports a dislike with the fixed arguments 0, "tap" and true,
        // then disposes the feed ad; the wrapper keeps its reference to the disposed ad.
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
    public void setDislikeInteractionCallback(Activity activity, final DislikeInteractionCallback callback) {

        // A null callback is ignored, and any earlier callback stays in place.
        if (callback != null) {
            this.dislikeCallback = callback;
        }
    }

    /**
     * Adapts the SDK download events to the host listener, passing the compliance app name as both
     * name arguments (empty when there is no compliance info). Calling this again installs a new
     * listener, and the older one, if the SDK still calls it, drops its events through
     * isCurrentListener.
     */
    @Override
    public void setDownloadListener(final AppDownloadListener appDownloadListener) {
        if (feedAd != null) {
            ComplianceInfo complianceInfo = feedAd.getComplianceInfo();
            final String appName = complianceInfo != null ? complianceInfo.getAppName() : "";

            TapAppDownloadListener downloadListener = new TapAppDownloadListener() {
                // Identity comparison: true only while this object is the entry most recently
                // stored for the feed ad.
                private boolean isCurrentListener() {
                    return downloadListeners.get(feedAd) == this;
                }

                @Override
                public void onDownloadStart() {
                    if (!isCurrentListener()) {
                        return;
                    }
                    if (appDownloadListener != null) {
                        // A start is reported as an active download at progress 0; the first
                        // argument is 100 here and in the other progress-style calls.
                        appDownloadListener.onDownloadActive(100, 0, appName, appName);
                    }
                }

                @Override
                public void onDownloadError() {
                    if (!isCurrentListener()) {
                        return;
                    }
                    if (appDownloadListener != null) {
                        // Failures pass the fixed values 100 and 50, whatever the SDK reported.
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
                        // The SDK progress passes through unchanged; for example, 40 becomes
                        // onDownloadActive(100, 40, name, name).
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
            feedAd.setDownloadListener(downloadListener);
            // This put overwrites any earlier entry for the same feed ad, which is what silences
            // older listeners.
            downloadListeners.put(feedAd, downloadListener);
        }
    }

    /**
     * Built from compliance info alone; positions it does not supply get 0 or an empty string.
     * Returns null when there is no feed ad or no compliance info.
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
    public void setInteractionListener(NativeAdInteractionListener nativeAdInteractionListener) {
        // A null listener is ignored, so one that was set earlier keeps receiving events.
        if (nativeAdInteractionListener != null) {
            this.interactionListener = nativeAdInteractionListener;
        }
    }

    @Override
    public int getNetworkId() {
        // The id is the adapter's channel id, or 0 when there is no adapter.
        if (customAdapter != null) {
            return customAdapter.getChannelId();
        }
        return 0;
    }


    /**
     * Only the feed ad is disposed; listeners, the adapter and the activity reference remain set.
     */
    @Override
    public void destroy() {
        if (feedAd != null) {
            feedAd.dispose();
        }
    }

    /**
     * Resumes the loader first, then starts the feed ad's video; pauseVideo below reverses both
     * steps in the same order.
     */
    @Override
    public void startVideo() {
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
}
