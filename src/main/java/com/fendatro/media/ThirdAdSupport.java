package com.fendatro.media;

import com.fendatro.advert.common.diapatcher.WzAdDispatcher;
import com.fendatro.media.init.IAdEngine;

/**
 * Which partner ad networks are present at runtime: a network counts when both its SDK and this
 * SDK's glue for it (dispatcher and engine) are on the class path. The glue is reached by name, so
 * the own ads run without any partner.
 */
public class ThirdAdSupport {

    /** ad_type -> { the network SDK's class, the dispatcher, the engine }. */
    private static final String[][] NETWORKS = {
            {"chuanshanjia", "com.bytedance.sdk.openadsdk.TTAdSdk",
                    "com.fendatro.media.gromore.ChuanshanjiaDispatcher", "com.fendatro.media.gromore.GroMoreEngine"},
            {"top_on", "com.anythink.core.api.ATSDK",
                    "com.fendatro.media.topon.TopOnDispatcher", "com.fendatro.media.topon.TopOnEngine"},
            {"to_bid", "com.velrilio.sdk.WindMillAd",
                    "com.fendatro.media.tobid.ToBidDispatcher", "com.fendatro.media.tobid.ToBidEngine"},
    };

    public static boolean isThirdAdExist(String adType) {
        String[] network = find(adType);
        if (network == null) {
            return false;
        }
        for (int i = 1; i < network.length; i++) {
            try {
                Class.forName(network[i], false, ThirdAdSupport.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                return false;
            }
        }
        return true;
    }

    /** The network's dispatcher (its getInstance()); call only when isThirdAdExist. */
    public static WzAdDispatcher dispatcher(String adType) {
        try {
            return (WzAdDispatcher) Class.forName(find(adType)[2]).getMethod("getInstance").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new engine of the network; call only when isThirdAdExist. */
    public static IAdEngine engine(String adType) {
        try {
            return (IAdEngine) Class.forName(find(adType)[3]).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String[] find(String adType) {
        for (String[] network : NETWORKS) {
            if (network[0].equals(adType)) {
                return network;
            }
        }
        return null;
    }
}
