package com.fendatro.media;

/**
 * Which partner ad networks are present at runtime: a network counts when its SDK is on the class path, so a
 * dispatcher and an engine are made only for those.
 */
public class ThirdAdSupport {

    /** ad_type -> the network SDK's class. */
    private static final String[][] NETWORKS = {
            {"chuanshanjia", "com.bytedance.sdk.openadsdk.TTAdSdk"},
            {"top_on", "com.anythink.core.api.ATSDK"},
            {"to_bid", "com.velrilio.sdk.WindMillAd"},
    };

    public static boolean isThirdAdExist(String adType) {
        for (String[] network : NETWORKS) {
            if (network[0].equals(adType)) {
                try {
                    Class.forName(network[1], false, ThirdAdSupport.class.getClassLoader());
                    return true;
                } catch (ClassNotFoundException | LinkageError e) {
                    return false;
                }
            }
        }
        return false;
    }
}
