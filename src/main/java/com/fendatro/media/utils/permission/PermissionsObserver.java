package com.fendatro.media.utils.permission;

/**
 * Receives onNext for each permission, then onGranted or onDenied, then onComplete.
 */
public interface PermissionsObserver {


    /**
     * 每一个权限的结果回调
     * @param permission
     */
    void onNext(Permission permission);

    /**
     * 允许回调
     */
    void onGranted();

    /**
     * 拒绝回调
     */
    void onDenied();


    /**
     * 权限请求回调 生命周期完成方法
     * @param deniedPermissionstemp
     */
    void onComplete(String deniedPermissionstemp);

}
