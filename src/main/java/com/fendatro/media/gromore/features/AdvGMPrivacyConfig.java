package com.fendatro.media.gromore.features;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;

import com.bytedance.sdk.openadsdk.TTCustomController;

public class AdvGMPrivacyConfig extends TTCustomController {

    private final Context context;

    public AdvGMPrivacyConfig(Context context) {
        this.context = context;
    }

    @Override
    public boolean isCanUsePhoneState() {
        // Zero means the permission is granted to this process's pid and uid.
        return context.checkPermission(Manifest.permission.READ_PHONE_STATE, android.os.Process.myPid(), android.os.Process.myUid()) == 0;
    }

    @Override
    public boolean alist() {
        // Always reports false, whatever the device state.
        return false;
    }

    @Override
    public String getAndroidId() {
        return Settings.System.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
    }

}
