/*
 * Supplies the network request info for splash loads, and returns null.
 */
package com.fendatro.media.gromore.utils;

import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;

public class SplashUtils {

    // 未配置兜底的网络请求信息
    public static GMNetworkRequestInfo getGMNetworkRequestInfo() {
        return null;
    }

}
