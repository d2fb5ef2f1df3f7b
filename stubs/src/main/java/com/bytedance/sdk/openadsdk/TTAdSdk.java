// Stand-in for the ByteDance ad SDK entry (not the real SDK): only the members this SDK calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /** The configuration given to init (read by reflection under this name). */
    private static TTAdConfig x;
    private static Context context;

    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.context = context.getApplicationContext();
        x = config;
    }

    /** Starts with the configuration given to init: fails without init or without an app id. */
    public static void start(Callback callback) {
        if (x == null) {
            callback.fail(4000, "init not called");
        } else if (x.getAppId() == null || x.getAppId().isEmpty()) {
            callback.fail(4001, "app id empty");
        } else {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager(x);
    }

    public static void updateAdConfig(TTAdConfig config) {
        x = config;
    }
}
