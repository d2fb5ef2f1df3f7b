/*
 * Runs a one-time consent flow on an Activity: start either shows a non-cancellable privacy dialog
 * or goes straight to the permission request, and the permission observer reports once through the
 * listener. The reported flag is shared by onComplete and onActivityResult, so a return from the
 * settings page only asks again while no permission outcome has been sent. The read flag lives in
 * SPUtils and is written only through alreadyReadPrivacy, which the caller must invoke.
 */
package com.fendatro.sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.fendatro.media.utils.permission.Permission;
import com.fendatro.media.utils.permission.Permissions;
import com.fendatro.media.utils.permission.PermissionsObserver;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.SPUtils;

/**
 * The privacy notice of the init configuration, then the permissions of Constants.PERMISSIONS: agreeing asks
 * for them and reports 200 when all are granted (201 otherwise); refusing reports the rejection. A notice already
 * read (alreadyReadPrivacy) is not shown again. Coming back from the app's settings page (request 20500) before an
 * outcome asks again.
 */
public class PermissionDataManager {

    public static final int CODE_ALL_GRANTED = 200;
    /**
     * Sent through onPermissionSucc, not onPermissionReject, with the denied permissions as msg,
     * so success callers must check the code.
     */
    public static final int CODE_SOME_DENIED = 201;
    public static final int CODE_PRIVACY_REFUSED = 400;
    /**
     * Nothing in this class starts a request with this code; onActivityResult only compares
     * against it.
     */
    private static final int REQUEST_APP_SETTINGS = 20500;
    private static final String KEY_PRIVACY_READ = "privacy_read";

    public interface PermissionListern {
        void onPermissionSucc(int code, String msg);

        void onPermissionReject(int code, String msg);
    }

    private final Activity activity;
    private final Initialation.InfoBean.PrivacyAgreementConfigBean config;
    private final PermissionListern listener;
    /** The listener hears one outcome only. */
    private boolean reported;

    public PermissionDataManager(Activity activity, Initialation.InfoBean.PrivacyAgreementConfigBean config,
                                 PermissionListern listener) {
        this.activity = activity;
        this.config = config;
        this.listener = listener;
    }

    public void start() {
        // Defaults to false, so the notice shows on each start until alreadyReadPrivacy has stored
        // true.
        boolean read = (boolean) SPUtils.get(activity, KEY_PRIVACY_READ, false);
        // A null config or empty content also skips the notice and asks for permissions at once.
        if (read || config == null || TextUtils.isEmpty(config.getContent())) {
            requestPermissions();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(config.getTitle()) ? "隐私政策" : config.getTitle())
                .setMessage(config.getContent())
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This path leaves reported false, so a later onActivityResult with
                        // request 20500 would still ask for permissions.
                        listener.onPermissionReject(CODE_PRIVACY_REFUSED, "拒绝隐私政策");
                    }
                })
                .show();
    }

    private void requestPermissions() {
        new Permissions(activity).ensureEach(new PermissionsObserver() {
            @Override
            public void onNext(Permission permission) {
            }

            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
            }

            @Override
            public void onComplete(String deniedPermissions) {
                // Guards against a second onComplete, e.g. from a repeat request after the
                // settings page, reaching the listener.
                if (reported) {
                    return;
                }
                reported = true;
                // An empty or null denied string means all were granted; any text is passed on as
                // msg with code 201.
                if (TextUtils.isEmpty(deniedPermissions)) {
                    listener.onPermissionSucc(CODE_ALL_GRANTED, "刚刚申请全部权限通过");
                } else {
                    listener.onPermissionSucc(CODE_SOME_DENIED, deniedPermissions);
                }
            }
        }, Constants.PERMISSIONS);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_APP_SETTINGS && !reported) {
            requestPermissions();
        }
    }

    /** Whether this package is the SDK's own (official) one, per the init configuration. */
    public boolean isOfficialPackage() {
        // A null config counts as not official.
        return config != null && config.getOfficial() == 1;
    }

    public void alreadyReadPrivacy() {
        SPUtils.put(activity, KEY_PRIVACY_READ, true);
    }
}
