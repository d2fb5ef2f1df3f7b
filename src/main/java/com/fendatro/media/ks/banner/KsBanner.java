/*
 * Loads a feed ad for a numeric position id and adds its view into the constructor's parentView.
 * showBanner stores the activity and the show wrapper. It then shows the ad already loaded, or it
 * starts a load with no load callback, and that load's success path shows the ad at once.
 * loadBanner called with a callback is a preload: on success it only reports onLoaded, and a later
 * showBanner shows that ad. Errors go to the load callback when there is one, otherwise to the
 * show wrapper.
 */
package com.fendatro.media.ks.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.fendatro.media.contact.banner.IBanner;
import com.fendatro.media.contact.banner.IBannerCallbackWrapper;
import com.fendatro.media.contact.banner.IBannerLoadCallback;
import com.fendatro.media.utils.Log;

import java.util.List;

/**
 * Banner slot that loads a feed ad and adds its view into the parentView given here, which must be
 * a ViewGroup because showBannerInner casts it.
 */
public class KsBanner implements IBanner {

    private String TAG = "KsReward ";

    private String id;
    private Activity activity;
    private KsFeedAd ksFeedAd;
    /**
     * True from a successful load until the ad is shown; showBanner uses it to choose between
     * showing and loading.
     */
    private boolean isLoaded;
    private IBannerLoadCallback iBannerLoadCallback;
    private IBannerCallbackWrapper iBannerCallbackWrapper;

    private View parentView;

    public KsBanner(String id, View parentView) {
        this.id = id;
        this.parentView = parentView;
    }

    private void showBannerInner() {
        // A loaded ad is shown once: the next showBanner loads a fresh one.
        isLoaded = false;
        View feedView = ksFeedAd.getFeedView(activity);
        ((ViewGroup) parentView).addView(feedView);

        iBannerCallbackWrapper.onShowSuccess();
    }

    @Override
    public void loadBanner(Activity activity, final IBannerLoadCallback iBannerLoadCallback) {
        this.activity = activity;
        this.iBannerLoadCallback = iBannerLoadCallback;
        // Long.valueOf throws NumberFormatException for a non-numeric id. The width is the
        // parent's measured width, which is 0 until the parent has been laid out.
        KsScene scene = new KsScene.Builder(Long.valueOf(id))
                .width(parentView.getMeasuredWidth())
                .adNum(5)
                .build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            public void onFeedAdLoad(List<KsFeedAd> adList) {
                // A null or empty list (no fill) returns and leaves isLoaded false, so the next
                // showBanner requests again.
                if (adList == null || adList.isEmpty()) {
                    return;
                }
                isLoaded = true;
                // Up to five ads are requested, but only the first is kept and the rest are
                // dropped.
                ksFeedAd = adList.get(0);
                KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder()
                        .videoSoundEnable(true)
                        .dataFlowAutoStart(false)
                        .videoAutoPlayType(1)
                        .build();
                ksFeedAd.setVideoPlayConfig(config);
                // This is the parameter captured by the listener, not the field, so a preload
                // keeps its own callback even if a later show starts another load with null.
                if (iBannerLoadCallback != null) {
                    iBannerLoadCallback.onLoaded();
                } else {
                    // 未预加载时，加载完成后直接展示
                    showBannerInner();
                }
            }

            @Override
            public void onError(int code, String msg) {
                Log.i(TAG + "onError , code = " + code + " msg = " + msg);
                if (iBannerLoadCallback != null) {
                    iBannerLoadCallback.onShowError(code, msg);
                } else {
                    // This branch relies on showBanner having set the wrapper, since only that
                    // call assigns it.
                    iBannerCallbackWrapper.onShowError(code, msg);
                }
            }
        });

    }

    @Override
    public void onPause(View view) {

    }

    @Override
    public void onResume(View view) {

    }

    @Override
    public void onDestroy(View view) {
        // Only the activity reference is dropped; the loaded ad and isLoaded stay, so a later
        // showBanner can still show it.
        if (activity != null) {
            activity = null;
        }
    }

    @Override
    public void showBanner(Activity activity, View parentView, IBannerCallbackWrapper iBannerCallbackWrapper) {
        this.activity = activity;
        this.iBannerCallbackWrapper = iBannerCallbackWrapper;
        if (!isLoaded) {
            loadBanner(activity, null);
        } else {
            showBannerInner();
        }
    }
}
