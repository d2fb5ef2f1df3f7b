/*
 * Custom mediation init adapter for KsAdSDK. Unless isInit() is already true, a new thread calls
 * KsAdSDK.init with the config's app id, then KsAdSDK.start, then callInitSuccess.
 */
package com.fendatro.media.csj.adn;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.fendatro.media.utils.Log;

import java.util.Map;

public class KsCustomInit extends MediationCustomInitLoader {
    @Override
    public void initializeADN(final Context context, final MediationCustomInitConfig customInitConfig, Map<String, Object> localExtra) {
        if (isInit()) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                KsAdSDK.init(context, new SdkConfig.Builder()
                        .appId(customInitConfig.getAppId())
                        .build()
                );
                KsAdSDK.start();
                // Success is reported unconditionally once start returns; an exception from init
                // or start would end the thread before this line.
                callInitSuccess();
                Log.i(" init success");
            }
        }).start();
    }

    @Override
    public String getNetworkSdkVersion() {
        return KsAdSDK.getSDKVersion();
    }
}
