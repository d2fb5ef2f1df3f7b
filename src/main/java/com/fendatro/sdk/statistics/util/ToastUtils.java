/*
 * Shows a short toast and skips the call when the context is null or the message is empty. Off the
 * main thread, it posts the toast to a main-looper Handler, because a Toast needs a looper thread.
 * On the main thread it shows the toast at once.
 */
package com.fendatro.sdk.statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread from any thread.
 */
public class ToastUtils {

    public static void toastShow(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
