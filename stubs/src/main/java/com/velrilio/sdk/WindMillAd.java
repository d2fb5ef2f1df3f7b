// Stand-in for the ToBid (WindMill) ad SDK entry (not the real SDK): only the members this SDK calls.
package com.velrilio.sdk;

import android.content.Context;

public class WindMillAd {

    private static final WindMillAd shared = new WindMillAd();
    private String appId;
    private boolean debugEnable;
    private boolean supportMultiProcess;

    public static WindMillAd sharedAds() {
        return shared;
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    /** Starts with the app id the network issued; an empty one is refused. */
    public void startWithAppId(Context context, String appId) {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("appId must not be empty");
        }
        this.appId = appId;
    }

    public void setSupportMultiProcess(boolean supportMultiProcess) {
        this.supportMultiProcess = supportMultiProcess;
    }

    public String getAppId() {
        return appId;
    }
}
