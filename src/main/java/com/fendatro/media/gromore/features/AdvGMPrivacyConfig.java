/*
 * Privacy controller handed to the ad SDK: it allows phone state only when permission is granted,
 * always returns false from alist, and supplies the Android ID from settings.
 */
package com.fendatro.media.gromore.features;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.bytedance.sdk.openadsdk.TTCustomController;

public class AdvGMPrivacyConfig extends TTCustomController {

    private final Context context;

    public AdvGMPrivacyConfig(Context context) {
        this.context = context;
    }

    @Override
    public boolean isCanUsePhoneState() {
        // Checks against this process's own pid and uid, so the answer reflects the app's grant at
        // the moment of the call.
        return context.checkPermission(Manifest.permission.READ_PHONE_STATE, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean alist() {
        return false;
    }

    @Override
    public String getAndroidId() {
        return Settings.System.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
    }

}
