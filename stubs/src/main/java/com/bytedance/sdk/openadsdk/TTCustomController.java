// Stand-in for the ByteDance ad SDK's privacy controller (not the real SDK): what the host allows the SDK to read.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {

    public boolean alist() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getAndroidId() {
        return null;
    }
}
