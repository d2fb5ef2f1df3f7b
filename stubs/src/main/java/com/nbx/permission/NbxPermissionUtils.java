/*
 * Stand-in for the outside permission-request library com.nbx.permission (not the real library).
 * requestPermission reads the permissions named in an asset JSON ({"permissions":[{"name":..}]}),
 * asks the system once for those not yet granted, and hands back to the caller, who checks the
 * result itself. cleanPermissionFlag lets a permission be asked again.
 */
package com.nbx.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NbxPermissionUtils {

    public interface RequestPermissionCallback {
        void onRequestPermissionCallback();
    }

    private static final NbxPermissionUtils INSTANCE = new NbxPermissionUtils();
    private final Set<String> asked = new HashSet<>();

    public static NbxPermissionUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void cleanPermissionFlag(Context context, String permission) {
        asked.remove(permission);
    }

    public void requestPermission(Activity activity, String assetJson, boolean must, NbxStyle style,
                                  RequestPermissionCallback callback) {
        List<String> toAsk = new ArrayList<>();
        for (String permission : readPermissions(activity, assetJson)) {
            synchronized (this) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                        && asked.add(permission)) {
                    toAsk.add(permission);
                }
            }
        }
        if (!toAsk.isEmpty()) {
            activity.requestPermissions(toAsk.toArray(new String[0]), 0x4E42);
        }
        if (callback != null) {
            callback.onRequestPermissionCallback();
        }
    }

    private static List<String> readPermissions(Context context, String assetJson) {
        List<String> names = new ArrayList<>();
        try (InputStream in = context.getAssets().open(assetJson)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            JSONArray list = new JSONObject(out.toString("UTF-8")).optJSONArray("permissions");
            for (int i = 0; list != null && i < list.length(); i++) {
                names.add(list.getJSONObject(i).getString("name"));
            }
        } catch (Exception e) {
            // no description: nothing to ask
        }
        return names;
    }
}
