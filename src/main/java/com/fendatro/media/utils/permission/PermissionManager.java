/*
 * Asks for runtime permissions one at a time, through a process-wide instance. init builds the
 * list of configured permissions not yet held, and isNeedrequestPermissons requests the head of
 * that list with request code 1. The host activity must forward permission results to
 * onRequestPermissionsResult, which drops a granted head and requests the next one until the list
 * empties, then fires the listener. A result arriving with PERMISSIONREQUEST makes
 * onActivityForResult rebuild the list and restart the chain. init must run before
 * isNeedrequestPermissons, because the list starts empty.
 */
package com.fendatro.media.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fendatro.media.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionManager {
    private static PermissionManager instance;
    /**
     * Request code for the app-settings screen launched by toSetPermission and matched in
     * onActivityForResult; runtime permission requests use 1, so the two never collide.
     */
    public static final int PERMISSIONREQUEST = 10086;

    /**
     * Kept so that onActivityForResult, which gets no callback argument, can still notify someone;
     * clear resets it to null.
     */
    PermissionListener mPermissionLinstener;
    private int mRejectTime = 0;


    /**
     * 需要申请的权限
     */
    private String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Permissions still to be granted, in configured order; index 0 is the one most recently
     * requested.
     */
    private List<String> unGrantedPermissionList = new ArrayList<>();

    public static PermissionManager getDefault() {
        // The instance lives until onDestroy nulls it, so added permissions and the pending list
        // carry across callers.
        if (instance == null) {
            synchronized (PermissionManager.class) {
                instance = new PermissionManager();
            }
        }
        return instance;
    }


    public PermissionManager addPermission(String permission) {

        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before adding.
        // Duplicates are not filtered: adding a listed permission twice makes an ungranted one get
        // requested twice.
        List<String> plist = Arrays.asList(permissions);
        List<String> newPlist = new ArrayList<String>(plist);
        newPlist.add(permission);

        String[] parray = new String[newPlist.size()];
        newPlist.toArray(parray);
        permissions = parray;

        return this;
    }

    // 初始化申请权限的状态
    public void init(Context context) {
        initUnGrantedList(context);
    }

    private void initUnGrantedList(Context context) {
        // Cleared first so that repeated init calls do not stack duplicate entries.
        unGrantedPermissionList.clear();


        int length = permissions.length;
        for (int i = 0; i < length; i++) {

            int permissionCheck = ContextCompat.checkSelfPermission(context, permissions[i]);
            if (PackageManager.PERMISSION_GRANTED != permissionCheck) {
                unGrantedPermissionList.add(permissions[i]);
            }
        }

    }

    public boolean isNeedrequestPermissons(Activity activity) {
        // Below API 23 permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (unGrantedPermissionList.size() == 0) {
                return false;
            }

            // Only the head is requested; the rest follow one by one from
            // onRequestPermissionsResult, whose request code check must match this 1.
            String permission = unGrantedPermissionList.get(0);

            ActivityCompat.requestPermissions(activity,
                    new String[]{permission},
                    1);

            return true;
        } else {
            return false;
        }
    }

    public boolean isPermissionResultByGranted(Activity activity) {
        // Checks only the two storage permissions, whatever was added through addPermission.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void checkAllpermission(Activity activity) {
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (PackageManager.PERMISSION_GRANTED == permissionCheck) {
            Log.i("READ_EXTERNAL_STORAGE is GRANTED");
        } else {
            Log.i("READ_EXTERNAL_STORAGE is denied");
        }
        permissionCheck = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (PackageManager.PERMISSION_GRANTED == permissionCheck) {
            Log.i("WRITE_EXTERNAL_STORAGE is GRANTED");
        } else {
            Log.i("WRITE_EXTERNAL_STORAGE is denied");
        }

    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionListener callback) {
        // Results carrying other request codes are ignored entirely.
        if (requestCode == 1) {// 使用了自定义的1
            if (callback == null) {
                return;
            }


            // An empty list means nothing was pending, so the callback fires without reading
            // grantResults.
            if (unGrantedPermissionList.size() == 0) { // 如果当前所有的权限都通过了
                callback.onAllPermissionGranted();
                clear();
                return;
            }

            // An interrupted request can deliver empty arrays; the flow then stops with the list
            // unchanged.
            if (permissions.length == 0) {
                return;
            }
            if (grantResults.length == 0) {
                return;
            }
            // Only the first callback is stored; onActivityForResult uses it later.
            if (mPermissionLinstener == null) {
                mPermissionLinstener = callback;
            }


            // Only index 0 is read, because each request carries a single permission. On denial
            // the list is left unchanged, and the callback fires on both rationale branches.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Log.i("denied permission ");
                logPermissionList();
                Log.i("requestPermissions is " + permissions[0]);
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                    callback.onAllPermissionGranted();

                } else {
                    callback.onAllPermissionGranted();
                }
                return;
            }


            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Example: with the list [READ, WRITE], granting READ leaves [WRITE] and WRITE is
                // requested with code 1; granting WRITE empties the list, so the callback fires
                // and clear runs.
                unGrantedPermissionList.remove(0);
                Log.i("granted permission ");
                logPermissionList();
                if (unGrantedPermissionList.size() == 0) {
                    callback.onAllPermissionGranted();
                    // clear drops only the stored listener; the singleton and its permission array
                    // persist.
                    clear();


                    return;
                }

                String permission = unGrantedPermissionList.get(0);
                Log.i("requestPermissions is " + permission);

                ActivityCompat.requestPermissions(activity,
                        new String[]{permission},
                        1);
            }


        }
    }

    private void logPermissionList() {
        for (int i = 0; i < unGrantedPermissionList.size(); i++) {
            Log.i("剩下的申请的权限是： " + unGrantedPermissionList.get(i));
        }
    }

    private void toSetPermission(final Activity activity) {

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens this app's own details page in system settings; the result returns
        // with PERMISSIONREQUEST.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, PERMISSIONREQUEST);

    }


    /**
     * A permission outside the two storage cases gets only the shared prefix and suffix.
     */
    private String seletPermissionMsg(String permission) {

        String ret = "当前游戏缺少必要的";

        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                ret += "读取储存卡权限";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                ret += "写入储存卡权限";
                break;
        }

        ret += ",请您允许所需要的权限才能正常游戏，请点击【确定】按钮进行权限授权";

        return ret;
    }

    public void onActivityForResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("onActivityForResult ");
        if (requestCode == PERMISSIONREQUEST) {
            // Rechecks from scratch, because grants may have changed in settings. This expects
            // mPermissionLinstener to have been stored by an earlier onRequestPermissionsResult
            // call.
            init(activity);
            boolean needrequest = isNeedrequestPermissons(activity);
            if (!needrequest) {
                mPermissionLinstener.onAllPermissionGranted();
                clear();
            }

        }
    }


    public void onDestroy() {
        // The next getDefault builds a fresh manager with the default two permissions and an empty
        // list.
        instance = null;
    }

    private void clear() {
        mPermissionLinstener = null;
    }

}
