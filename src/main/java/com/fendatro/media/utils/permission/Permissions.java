/*
 * Runs a batch of runtime permission checks through a headless fragment attached to the caller's
 * FragmentManager under a fixed tag and created on first use. ensureEach reports each already
 * granted or revoked permission to the observer through onNext at once and hands the rest to the
 * fragment to request. Only when nothing had to be requested does it end with onGranted or
 * onDenied, followed by onComplete with the comma-joined denied names. Results for requested
 * permissions are left to the fragment, which receives the observer before the loop.
 */
package com.fendatro.media.utils.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Permissions {
    /**
     * Tag under which the fragment is added, so later Permissions objects on the same manager
     * reuse it instead of adding another.
     */
    private static final String TAG = "tanwan";

    @FunctionalInterface
    public interface Lazy<V> {
        V get();
    }

    Lazy<PermissionsFragment> mPermissionsFragment;

    public Permissions(Activity activity) {
        // No fragment is created here; the Lazy defers that until the first get.
        mPermissionsFragment = getLazySingleton(activity.getFragmentManager());
    }

    public Permissions(Fragment fragment) {
        // getChildFragmentManager exists only from API 17. Below that the field stays null, and
        // every use sits behind an isMarshMallow check that short-circuits first on those
        // versions.
        if (isJellyBeanMR1()) {
            mPermissionsFragment = getLazySingleton(fragment.getChildFragmentManager());
        }
    }

    /*
    1.注册权限集合对应生命周期的回调（订阅）
    2.使用权限的结果以此返回 分别提示
    3.权限均授权后进行对应的操作
     */

    public void ensureEach(PermissionsObserver observer, String... permissions) {
        requestImplementation(observer, permissions);
    }

    private void requestImplementation(PermissionsObserver permissionsObserver, String... permissions) {
        // Below API 23 the observer gets no calls at all, not even onComplete.
        if (!isMarshMallow()) {
            return;
        }
        if (permissions == null || permissions.length == 0) {
            return;
        }


        //对PermissionFlagment增加权限回调 （包含设置setOnPermissionCallback）
        mPermissionsFragment.get().setOnPermissionCallback(permissionsObserver);
        List<String> unrequestedPermissions = new ArrayList<>();
        StringBuilder deniedPermissions = new StringBuilder();
        boolean allgranted = true;
        for (String permission : permissions) {
            mPermissionsFragment.get().log("Requesting permission " + permission);
            //case 1 权限已经同意
            if (isGranted(permission)) {
                //设置结果回调
                Permission result = new Permission(permission, true, false);
                permissionsObserver.onNext(result);
            } else {
                //统计未授权权限
                if (deniedPermissions.length() == 0) {
                    // Names are joined without a trailing comma, so denied A and B give "A,B".
                    deniedPermissions.append(permission);
                } else {
                    deniedPermissions.append(",");
                    deniedPermissions.append(permission);
                }

                allgranted = false;


                //case 2 权限已经拒绝
                if (isRevoked(permission)) {
                    // A revoked permission is reported as denied at once and is not requested
                    // again.
                    mPermissionsFragment.get().log("Requesting permission isRevoked" + permission);
                    Permission result = new Permission(permission, false, false);
                    permissionsObserver.onNext(result);
                }
                //case final  此操作为系统权限操作
                else if (!mPermissionsFragment.get().containsPermission(permission)) {
                    // A permission the fragment already tracks is neither reported nor queued
                    // here, yet it still clears allgranted.
                    unrequestedPermissions.add(permission);
                    mPermissionsFragment.get().addPermission(permission);
                }

            }


        }

        //如果未授权权限 集合为空 直接进行完成结果回调
        //若允许均回调允许 若不存在统一回调拒绝
        //终结回调 生命周期结束
        if (unrequestedPermissions.isEmpty()) {
            // Example: A granted and B revoked give onNext(A), then onNext(B), then, with nothing
            // queued and allgranted false, onDenied and onComplete("B").
            if (allgranted) {
                permissionsObserver.onGranted();

            } else {
                permissionsObserver.onDenied();
            }
            permissionsObserver.onComplete(deniedPermissions.toString());
        } else {
            //添加到申请队列
            requestPermissionsFromFragment(unrequestedPermissions.toArray(new String[]{}));
        }
    }

    /**
     * 申请权限
     *
     * @param permissions
     */
    private void requestPermissionsFromFragment(String[] permissions) {
        // The null check covers the Fragment constructor path on versions below API 17.
        if (!isMarshMallow() || mPermissionsFragment == null) {
            return;
        }

        mPermissionsFragment.get().log("requestPermissionsFromFragment " + TextUtils.join(", ", permissions));
        mPermissionsFragment.get().requestPermissions(permissions);
    }

    /**
     * 在Activity上通过FragmentManager查找或创建一个Fragement实例
     *
     * @param fragmentManager
     * @return
     */
    private PermissionsFragment getPermissionsFragment(FragmentManager fragmentManager) {
        // Looking up by tag first lets an existing fragment be reused.
        PermissionsFragment permissionsFragment = (PermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        boolean isNewInstance = permissionsFragment == null;
        if (isNewInstance) {
            permissionsFragment = new PermissionsFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction()
                    .add(permissionsFragment, TAG);
            // Either branch attaches the fragment before it is returned, so requests can go
            // through it right away: commitNow does this synchronously, and older versions flush
            // with executePendingTransactions. The allowing-state-loss variants do not throw after
            // the state has been saved.
            if (isNougat()) {
                transaction.commitNowAllowingStateLoss();
            } else {
                transaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }
        return permissionsFragment;
    }


    private Lazy<PermissionsFragment> getLazySingleton(final FragmentManager fragmentManager) {
        return new Lazy<PermissionsFragment>() {
            private PermissionsFragment permissionsFragment;

            @Override
            public synchronized PermissionsFragment get() {
                // get is synchronized, so concurrent first calls create one fragment per Lazy;
                // logging is switched on at creation.
                if (permissionsFragment == null) {
                    permissionsFragment = getPermissionsFragment(fragmentManager);
                    permissionsFragment.setLogging(true);
                }
                return permissionsFragment;
            }
        };
    }


    /**
     * 4.2
     * @return
     */
    private boolean isJellyBeanMR1() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * 7.0
     *
     * @return
     */
    private boolean isNougat() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
    }

    public boolean isGranted(String permission) {
        // Below API 23 every permission counts as granted.
        return !isMarshMallow() || mPermissionsFragment.get().isGranted(permission);
    }

    @TargetApi(android.os.Build.VERSION_CODES.M)
    boolean isMarshMallow() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    /**
     * 拒绝
     *
     * @param permission
     * @return
     */
    public boolean isRevoked(String permission) {
        // Below API 23 nothing counts as revoked.
        return isMarshMallow() && mPermissionsFragment.get().isRevoked(permission);
    }
}
