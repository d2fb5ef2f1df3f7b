/*
 * A one-method callback that PermissionManager calls to end its request flow.
 */
package com.fendatro.media.utils.permission;

public interface PermissionListener {

    /**
     * 用户允许所有权限时执行
     */
    void onAllPermissionGranted();

}
