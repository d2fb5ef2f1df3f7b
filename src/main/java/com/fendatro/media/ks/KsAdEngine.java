/*
 * Starts the KsAdSDK with an app id and name and records whether that succeeded. Initialize stores
 * the ids, reads the user's privacy-consent flag from shared preferences and passes both into the
 * SDK config. The SDK's init callback then sets isInitSuccess, which InitImpl.checkKsInit polls.
 */
package com.fendatro.media.ks;

import android.app.Application;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;
import com.fendatro.media.IAdEngine;
import com.fendatro.media.ks.util.SpUtil;
import com.fendatro.media.utils.Log;

public class KsAdEngine implements IAdEngine {

    public String mAppId;
    public String mAppName;
    public boolean isInitSuccess;

    private String TAG = "KsAdEngine ";
    /**
     * 初始化SDK
     */
    @Override
    public void Initialize(Application application, String mAppId, String mAppName) {

        this.mAppId = mAppId;
        this.mAppName = mAppName;


        // Defaults to false when the preference was never stored, so the controller starts out
        // without user consent.
        boolean isAgree = SpUtil.getBoolean(application, KsAdParams.Sample.KEY_USER_AGREE_PRIVACY, false);

        KsAdSDK.init(application, new SdkConfig.Builder()
                .appId(mAppId)
                .appName(mAppName) // 例如快手极速版
                .nightThemeStyleAssetsFileName("ks_adsdk_night_styles.xml")
                .nightThemeStyleAssetsFileName("ks_adsdk_night_styles.xml")
                .showNotification(true)
                .customController((UserDataObtainController.getInstance().setUserAgree(isAgree)))
                .debug(true)
                .setInitCallback(new KsInitCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        Log.i(TAG + "init KsAdSDK fail code:" + code + "--msg:" + msg);
                    }

                    @Override
                    public void onSuccess() {
                        // This is the only place that sets the flag; on failure the flag stays
                        // false and the error is only logged.
                        isInitSuccess = true;
                        Log.i(TAG + "init KsAdSDK success time");
                    }
                })
                .build());
    }


}
