/*
 * Wraps a GroMore splash ad behind ISplash with two flows. With a load callback, loadSplash
 * preloads the ad and reports onLoaded, and a later showSplash shows it straight into the given
 * container. Without one, showSplash starts a load whose success shows the ad at once. The
 * isLoaded flag, set by the load callback and cleared by showSplashInner and onDestroy, decides
 * which flow showSplash takes. Load errors go to the load callback if there is one, otherwise to
 * the show wrapper, and dismiss, show-fail and skip events go to the wrapper set by the most
 * recent showSplash.
 */
package com.fendatro.media.gromore.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.fendatro.media.IWzAdwardCallbackWrapper;
import com.fendatro.media.common.ICommonLoadCallback;
import com.fendatro.media.contact.splash.ISplash;
import com.fendatro.media.gromore.utils.SplashUtils;
import com.fendatro.media.status.Status;
import com.fendatro.media.utils.Log;

public class GromoreSplash implements ISplash {
    /**
     * The trailing space separates the prefix from the event name in each log line.
     */
    private String TAG="GromoreSplash ";

    private String id;

    /**
     * Keeps the callback from the most recent loadSplash; the load callbacks below read the
     * parameter captured by that call, not this field.
     */
    private ICommonLoadCallback iCommonLoadCallback;

    public GromoreSplash(String id){
        this.id=id;
    }


    private GMSplashAd mTTSplashAd;
    /**
     * Assigned only in showSplash; the listener and the fallback error paths of the load callback
     * call it.
     */
    private IWzAdwardCallbackWrapper iWzAdwardCallbackWrapper;

    /**
     * Registered on every new GMSplashAd in loadSplash, so it serves whichever ad is current.
     */
    GMSplashAdListener mSplashAdListener = new GMSplashAdListener() {
        @Override
        public void onAdDismiss() {
            // A dismissed ad is reported to the wrapper as a successful show.
            iWzAdwardCallbackWrapper.onShowSuccess();
        }

        @Override
        public void onAdShow() {
            Log.d(TAG+"onAdShow");
        }

        @Override
        public void onAdShowFail(AdError adError) {
            Log.d(TAG+"onAdShowFail");
            iWzAdwardCallbackWrapper.onShowError(adError.code,adError.message);
        }

        @Override
        public void onAdSkip() {
            Log.d(TAG+"onAdSkip");
            iWzAdwardCallbackWrapper.onShowSkip();
        }

        @Override
        public void onAdClicked() {
            Log.d(TAG+"onAdClicked");

        }



    };

    @Override
    public void loadSplash(Activity activity, View parentView, ICommonLoadCallback iCommonLoadCallback) {
        this.iCommonLoadCallback = iCommonLoadCallback;
        Log.i(getClass().getName()+" id = "+id);
        // Each call builds a new ad object and replaces the reference held here.
        mTTSplashAd = new GMSplashAd(activity, id);
        //调用开屏广告实例的设置监听器方法
        mTTSplashAd.setAdSplashListener(mSplashAdListener);

        //创建广告请求参数AdSlot
        GMAdSlotSplash splashAdSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(UIUtils.getScreenWidth(activity), UIUtils.getScreenHeight(activity))
                .setSplashPreLoad(true)
                .setMuted(false)
                .setVolume(1.0f)
                .setSplashShakeButton(true)
                .build();

        // SplashUtils returns null, so the load runs without custom network request info.
        GMNetworkRequestInfo gmNetworkRequestInfo = SplashUtils.getGMNetworkRequestInfo();
        mTTSplashAd.loadAd(splashAdSlot, gmNetworkRequestInfo, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadSuccess() {
                Log.e(TAG+"onSplashAdLoadSuccess");
                //开屏广告加载成功
                if (mTTSplashAd != null) {
                    mTTSplashAd.getAdNetworkPlatformId();
                    // Lets the next showSplash show directly instead of loading again.
                    isLoaded = true;

                    // Non-null means a preload, so the ad is kept for a later showSplash; null
                    // means showSplash started this load and wants the ad shown now.
                    if(iCommonLoadCallback!=null){
                        Log.e(TAG+"onSplashAdLoadSuccess iCommonLoadCallback.onLoaded()");
                        iCommonLoadCallback.onLoaded();
                    }else{
                        Log.e(TAG+"onSplashAdLoadSuccess showSplashInner");
                        showSplashInner(parentView);
                    }

                    // 获取所有waterfall的加载信息
                    Log.d(TAG+"ad load infos: " + mTTSplashAd.getAdLoadInfoList());
                }
                Log.e(TAG+"load splash ad success ");
            }

            @Override
            public void onSplashAdLoadFail(AdError adError) {
                Log.e(TAG+"onSplashAdLoadFail code = " + adError.code +" msg = "+adError.message);
                //加载开屏广告失败
                if(iCommonLoadCallback!=null){
                    // Failures follow the same routing as success: a preload reports to its load
                    // callback, and a load started by showSplash reports to the show wrapper.
                    iCommonLoadCallback.onShowError(adError.code,adError.message);
                }else{
                    iWzAdwardCallbackWrapper.onShowError(adError.code,adError.message);
                }
            }

            @Override
            public void onAdLoadTimeout() {
                //执行一些开屏广告加载超时逻辑
                if(iCommonLoadCallback!=null){
                    // A timeout carries no SDK error, so it is reported with Status's custom error
                    // code and message.
                    iCommonLoadCallback.onShowError(Status.ErrorCode.CUSTOMIZE_ERROR_CODE,Status.ErrorMsg.CUSTOMIZE_ERROR_MSG);
                }else{
                    iWzAdwardCallbackWrapper.onShowError(Status.ErrorCode.CUSTOMIZE_ERROR_CODE,Status.ErrorMsg.CUSTOMIZE_ERROR_MSG);
                }
                Log.e(TAG+"onAdLoadTimeout " );
            }
        });
    }

    @Override
    public void onDestroy() {
        if(mTTSplashAd!=null){
            mTTSplashAd.destroy();
        }
        // Clearing the flag makes the next showSplash load a new ad instead of showing the
        // destroyed one.
        isLoaded = false;
    }

    private void showSplashInner(View parentView) {
        // A splash ad shows once, so the next showSplash loads again.
        isLoaded = false;
        // parentView must be a ViewGroup, or the cast throws ClassCastException.
        mTTSplashAd.showAd((ViewGroup) parentView);
    }

    private boolean isLoaded = false;



    @Override
    public void showSplash(Activity activity, View parentView, IWzAdwardCallbackWrapper iWzAdwardCallbackWrapper) {
        // Stored before any load starts, so the listener and the load-failure paths of this call
        // report to this wrapper.
        this.iWzAdwardCallbackWrapper=iWzAdwardCallbackWrapper;

        // isLoaded holds from a successful load until that ad is shown or destroyed, so each
        // loaded ad shows once and later calls load again.
        if (isLoaded == false) {
            loadSplash(activity, parentView, null);
        } else {
            showSplashInner(parentView);
        }
    }
}
