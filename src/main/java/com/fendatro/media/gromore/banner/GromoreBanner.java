/*
 * Wraps a mediated banner ad so a caller can either preload it or load and show it in one step.
 * Which path runs is chosen by iBannerLoadCallback: loadBanner stores the caller's callback, and
 * when the ad loads that callback is told. showBanner passes null, so a successful load attaches
 * the banner view at once. showBanner also records the parent view and the result wrapper that
 * showBannerInner relies on. If the mediation config is not ready yet, loadConfig runs instead of
 * a load.
 */
package com.fendatro.media.gromore.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.fendatro.media.contact.banner.IBanner;
import com.fendatro.media.contact.banner.IBannerCallbackWrapper;
import com.fendatro.media.contact.banner.IBannerLoadCallback;
import com.fendatro.media.gromore.common.BaseGromore;
import com.fendatro.media.utils.Log;

public class GromoreBanner extends BaseGromore implements IBanner {

    private String TAG = "GromoreBanner ";
    private GMBannerAd mBannerViewAd;
    private String id;
    private Activity activity;
    private View parentView;
    /**
     * When non-null, load results go here; when null, a successful load shows the banner straight
     * away.
     */
    IBannerLoadCallback iBannerLoadCallback;
    IBannerCallbackWrapper iBannerCallbackWrapper;
    /**
     * Set true on a successful load and reset by onDestroy, so later showBanner calls show rather
     * than reload until the ad is destroyed.
     */
    private boolean isLoaded = false;

    public GromoreBanner(String id) {
        this.id = id;
    }


    private void loadInner(Activity activity, String id) {
        // Destroys any earlier ad first, so only one GMBannerAd is held at a time.
        if (mBannerViewAd != null) {
            mBannerViewAd.destroy();
        }

        mBannerViewAd = new GMBannerAd(activity, id);

        // Asks for a 40x13 dp logo in the top-right corner, set on the option object from
        // GMAdOptionUtil rather than on this slot's builder.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                UIUtils.dip2px(activity.getApplicationContext(), 40),
                UIUtils.dip2px(activity.getApplicationContext(), 13),
                Gravity.RIGHT | Gravity.TOP
        );
        GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(params);

        GMAdSlotBanner adSlot = new GMAdSlotBanner.Builder()
                .setBannerSize(2)
                .setAllowShowCloseBtn(true)
                .setBidNotify(true)
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setMuted(true)
                .build();

        mBannerViewAd.loadAd(adSlot, new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                Log.i(TAG + " onAdLoaded");
                // Marked before dispatch, so a showBanner that runs after this point takes the
                // show path.
                isLoaded = true;
                if (iBannerLoadCallback!=null){
                    iBannerLoadCallback.onLoaded();
                }else {
                    // parentView was stored by showBanner, which is the only caller that leaves
                    // the load callback null.
                    showBannerInner((ViewGroup) parentView);
                }
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                Log.i(TAG + " onAdFailedToLoad , error code = " + adError.code + ", message = " + adError.message);
                if (iBannerLoadCallback!=null){
                    iBannerLoadCallback.onShowError(adError.code,adError.message);
                }else {
                    iBannerCallbackWrapper.onShowError(adError.code,adError.message);
                }
            }
        });
    }

    private void showBannerInner(ViewGroup parentView){
        if (mBannerViewAd != null) {
            // A banner that is not ready returns without telling the wrapper of either success or
            // error.
            if (!mBannerViewAd.isReady()) {
                return;
            }
            View bannerView = mBannerViewAd.getBannerView();
            if (bannerView != null) {
                // The parent was emptied in showBanner, so repeated shows do not stack banner
                // views.
                parentView.addView(bannerView);
                iBannerCallbackWrapper.onShowSuccess();
            }
        }
    }



    /**
     * Uses the activity field, which showBanner sets; loadBanner does not store its own activity
     * argument.
     */
    public void loadAdWithCallback() {
        loadInner(activity, id);
    }

    @Override
    public void loadBanner(Activity activity, IBannerLoadCallback iBannerLoadCallback) {
        this.iBannerLoadCallback = iBannerLoadCallback;
        // Without mediation config, loadConfig runs in place of a load, and this activity argument
        // is not kept.
        if (!GMMediationAdSdk.configLoadSuccess()) {
            loadConfig();
        } else {
            loadInner(activity, id);
        }
    }

    @Override
    public void onDestroy() {
        if (mBannerViewAd != null) {
            mBannerViewAd.destroy();
        }
        // Dropping these references keeps the activity and parent view from being held after
        // destroy.
        activity = null;
        parentView = null;
        isLoaded = false;
        super.onDestroy();
    }

    @Override
    public void onDestroy(View adView) {
        if (mBannerViewAd != null) {
            mBannerViewAd.destroy();
        }
    }

    @Override
    public void onPause(View view) {
        if (mBannerViewAd != null) {
            mBannerViewAd.onPause();
        }
    }

    @Override
    public void onResume(View view) {
        if (mBannerViewAd != null) {
            mBannerViewAd.onResume();
        }
    }

    @Override
    public void showBanner(Activity activity, View view, IBannerCallbackWrapper iBannerCallbackWrapper) {
        this.activity = activity;
        this.parentView = view;
        this.iBannerCallbackWrapper = iBannerCallbackWrapper;
        ViewGroup parentView = (ViewGroup) view;
        //避免重复添加广告view
        parentView.removeAllViews();

        if (isLoaded==false){
            // The null callback makes a successful load go straight to showBannerInner.
            loadBanner(activity,null);
        }else {
            showBannerInner(parentView);
        }
    }


}
