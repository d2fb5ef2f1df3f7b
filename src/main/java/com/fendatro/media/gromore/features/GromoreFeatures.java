/*
 * getInstance builds a new, stateless object on each call. updatePrivacyConfig reads the SDK's
 * static config through reflection, attaches an AdvGMPrivacyConfig, and pushes the config back
 * with updateAdConfig.
 */
package com.fendatro.media.gromore.features;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fendatro.advert.common.ContextHolder;
import com.fendatro.media.utils.Log;

import java.lang.reflect.Field;

public class GromoreFeatures {

    public static GromoreFeatures getInstance(){
        return new GromoreFeatures();
    }

    public void updatePrivacyConfig() {
        try {

            // get(null) works because the field is static; any exception, including a missing
            // field or a null config, is logged and not rethrown.
            Field xField = TTAdSdk.class.getDeclaredField("x");
            xField.setAccessible(true);
            TTAdConfig adConfig = (TTAdConfig) xField.get(null);
            adConfig.setCustomController(new AdvGMPrivacyConfig(ContextHolder.getContext()));
            TTAdSdk.updateAdConfig(adConfig);

            Log.d("updatePrivacyConfig success");
        }catch (Exception e) {
            Log.d("updatePrivacyConfig fail:" + e.getMessage());
        }
    }

    /**
     * Does nothing.
     */
    public void requestPermissionIfNecessary() {
    }
}
