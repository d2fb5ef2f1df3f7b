/*
 * Custom mediation init adapter that starts GDTAdSdk on a background thread when the mediation
 * layer asks it to initialize the network. initializeADN does nothing once isInit() is true.
 * Otherwise realInit calls initWithoutStart and then start with the config's app id, and
 * callInitSuccess is made only when realInit returns true.
 */
package com.fendatro.media.csj.adn;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.qq.e.comm.managers.GDTAdSdk;
import com.fendatro.media.utils.Log;

import java.util.Map;

public class GDTCustomInit extends MediationCustomInitLoader {
    private MediationCustomInitConfig mediationCustomInitConfig;

    @Override
    public void initializeADN(final Context context, final MediationCustomInitConfig mediationCustomInitConfig, Map<String, Object> map) {
        this.mediationCustomInitConfig = mediationCustomInitConfig;
        // Repeated requests stop here once the base class reports init done, so no second init
        // thread is started.
        if (isInit()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Success is reported right after start() is called, not from onStartSuccess,
                // which only logs.
                if (realInit(context, mediationCustomInitConfig.getAppId())) {
                    callInitSuccess();
                }
            }
        }).start();
    }

    private boolean realInit(Context context, String appid) {
        try {
            // A null context or app id returns false, so initializeADN reports nothing.
            if (context == null || appid == null) {
                return false;
            }
            Log.i("GDTAdSdk.initWithoutStart---");
            GDTAdSdk.initWithoutStart(context, appid);
            Log.i("GDTAdSdk.start---");
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {

                @Override
                public void onStartFailed(Exception exc) {
                    Log.i("GDTAdSdk.onStartFailed---e:"+exc.toString());
                }

                @Override
                public void onStartSuccess() {
                    Log.i("GDTAdSdk.onStartSuccess---");
                }
            });
            setPrivacyConfig();
            return true;
        } catch (Throwable e) {
        }
        // Any Throwable thrown during init also ends here, so no success is reported.
        return false;
    }

    @Override
    public String getNetworkSdkVersion() {
        return "4.563.1433";
    }

    public void setPrivacyConfig() {

    }

}
