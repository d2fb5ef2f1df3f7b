/*
 * Shows a message as a short toast; Toast needs a thread with a Looper.
 */
package com.fendatro.advert.common.util.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void toastShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
