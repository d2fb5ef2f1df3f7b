/*
 * A retained fragment with no UI through which permissions are requested on API 23 and later.
 * pending holds the names added before a request. For each result the fragment removes that name
 * and emits a Permission to the observer. After the loop the observer gets onGranted when nothing
 * was denied, otherwise onDenied, and then onComplete with the denied names joined by commas.
 */
package com.fendatro.media.utils.permission;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * The UI-less fragment Permissions asks the system through; it reports each answer to the observer, then
 * onGranted or onDenied, then onComplete with the denied names joined by commas.
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionsFragment extends Fragment {

    /**
     * Results carrying any other request code belong to other requests and are ignored.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 42;
    private static final String TAG = "Permissions";

    private final Set<String> pending = new HashSet<>();
    private PermissionsObserver observer;
    private boolean logging;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps pending and the observer across configuration changes such
        // as rotation.
        setRetainInstance(true);
    }

    void setOnPermissionCallback(PermissionsObserver observer) {
        this.observer = observer;
    }

    void setLogging(boolean logging) {
        this.logging = logging;
    }

    void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }

    boolean containsPermission(String permission) {
        // True for names added with addPermission that no result has yet removed.
        return pending.contains(permission);
    }

    void addPermission(String permission) {
        pending.add(permission);
    }

    void requestPermissions(String[] permissions) {
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    boolean isGranted(String permission) {
        // getActivity() is null once the fragment is detached, so both checks need it attached.
        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    boolean isRevoked(String permission) {
        // A permission revoked by policy cannot be granted by the user.
        return getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        StringBuilder denied = new StringBuilder();
        for (int i = 0; i < permissions.length; i++) {
            log("onRequestPermissionsResult " + permissions[i]);
            pending.remove(permissions[i]);
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                // The comma goes before every name but the first, so denying A and then B gives
                // "A,B".
                denied.append(denied.length() == 0 ? "" : ",").append(permissions[i]);
            }
            if (observer != null) {
                // The rationale flag is read after the answer. For a denial, false also covers the
                // user having chosen not to be asked again.
                observer.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
            }
        }
        if (observer != null) {
            if (denied.length() == 0) {
                observer.onGranted();
            } else {
                observer.onDenied();
            }
            // onComplete always follows onGranted or onDenied, and gets an empty string when
            // everything was granted.
            observer.onComplete(denied.toString());
        }
    }
}
