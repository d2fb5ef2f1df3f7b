/*
 * Turns the device's connectivity into one int: the active network's type when it is connected,
 * otherwise -1.
 */
package com.fendatro.advert.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemUtil {

    /**
     * The active network's type (ConnectivityManager.TYPE_*), -1 when offline or unknown.
     */
    public static int getNetwordType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // A network that is still connecting counts as offline.
            return info == null || !info.isConnected() ? -1 : info.getType();
        } catch (Exception e) {
            // Any failure, such as a SecurityException, also yields -1.
            return -1;
        }
    }
}
