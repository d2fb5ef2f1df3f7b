/*
 * Starts an external scanner through the ZXing SCAN intent and, when its result comes back, posts
 * the scanned code with the current user's name to the scanLogin action. The activity must forward
 * its onActivityResult here. Results with another request code are ignored, and the callback is
 * not called for them. The callback's flag is true only when the server accepted the code, and
 * false on a cancelled or empty scan or a server error.
 */
package com.fendatro.sdk.scan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.fendatro.SDK;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * Scan to log in: a scanner app reads the QR code another device shows; the code goes to the server, which lets
 * that device in with this account, and this device's session ends.
 */
public class ScanCodeManage {

    public interface ScanCallback {
        void onFinish(boolean isLogout);
    }

    /**
     * 0x5C4 (1476) identifies this request among the activity's results.
     */
    static final int REQUEST_CODE = 0x5C4;

    public void scan(Activity activity) {
        try {
            // With no app handling the intent, startActivityForResult throws; this becomes a
            // toast, and the callback is not called.
            activity.startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            ToastUtils.toastShow(activity, "未找到扫码应用");
        }
    }

    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data,
                                 final ScanCallback callback) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Null data or a missing SCAN_RESULT extra counts as a failed scan, just like a non-OK
        // result code.
        String code = data == null ? null : data.getStringExtra("SCAN_RESULT");
        if (resultCode != Activity.RESULT_OK || code == null) {
            callback.onFinish(false);
            return;
        }
        // A progress dialog shows while the request runs; on success the user gets a toast before
        // the callback is told.
        HttpUtils.getInstance().postBASE_URL().addDo("scanLogin")
                .isShowprogressDia(activity, true, "正在确认登录")
                .addParams("uname", SDK.getInstance().getUser().getUsername())
                .addParams("code", code)
                .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData t) {
                ToastUtils.toastShow(activity, "扫码登录成功");
                callback.onFinish(true);
            }

            @Override
            protected void onErrorAfterToast(int ret, String msg, String requestId) {
                callback.onFinish(false);
            }
        });
    }
}
