/*
 * Collects device facts and hands them to an InvocationHandler supplied by the caller. getIsRoot
 * looks for an su binary at fixed paths and otherwise checks the build tags for test-keys.
 * isEmulator matches known emulator markers in the Build fields. env wraps the handler in an
 * EnvCallback proxy defined in the given class loader, fills a JSON object with both results,
 * several Build fields and the package name, and then calls onComplete once, synchronously, on the
 * calling thread.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Device checks: root, and whether the game runs on an emulator. env hands the result as JSON ({"virtual":0|1,
 * "root":"0"|"1", device fields}) to the caller's handler through the onComplete(String) of an EnvCallback proxy
 * made from the caller's class loader.
 */
public class ClassInvokeUtils {

    public interface EnvCallback {
        void onComplete(String json);
    }

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
            "/system/bin/.ext/.su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};

    public static boolean getIsRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        // Build.TAGS can be null, hence the check; test-keys marks a build signed with test keys.
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static void env(Context context, InvocationHandler handler, ClassLoader classLoader) throws Exception {
        // The proxy class is defined by classLoader, which must be able to see EnvCallback, or
        // newProxyInstance throws IllegalArgumentException.
        EnvCallback callback = (EnvCallback) Proxy.newProxyInstance(classLoader,
                new Class<?>[]{EnvCallback.class}, handler);
        JSONObject json = new JSONObject();
        // virtual is sent as the number 1 or 0, while root is the string "1" or "0".
        json.put("virtual", isEmulator() ? 1 : 0);
        json.put("root", getIsRoot() ? "1" : "0");
        json.put("brand", Build.BRAND);
        json.put("model", Build.MODEL);
        json.put("hardware", Build.HARDWARE);
        json.put("fingerprint", Build.FINGERPRINT);
        json.put("package", context.getPackageName());
        callback.onComplete(json.toString());
    }

    private static boolean isEmulator() {
        // String.valueOf turns a null field into the text null, so these three checks cannot
        // throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox")
                || String.valueOf(Build.PRODUCT).contains("sdk_gphone")
                || Build.MANUFACTURER.contains("Genymotion");
    }
}
