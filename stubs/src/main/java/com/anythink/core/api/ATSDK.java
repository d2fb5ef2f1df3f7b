// Stand-in for the TopOn (AnyThink) ad SDK entry (not the real SDK): only the members this SDK calls.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {

    private static String appId;
    private static String appKey;

    /** Takes the app id and key the network issued; an empty app id is refused. */
    public static void init(Context context, String appId, String appKey) {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("appId must not be empty");
        }
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
    }

    public static String getAppId() {
        return appId;
    }
}
