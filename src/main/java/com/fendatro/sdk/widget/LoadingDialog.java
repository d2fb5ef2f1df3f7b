package com.fendatro.sdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one progress dialog shown while a request runs; a new one replaces the previous.
 */
public class LoadingDialog {

    private static ProgressDialog mLoadingDialog;

    public static synchronized void showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        cancelDialogForLoading();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mLoadingDialog = new ProgressDialog(activity);
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    public static synchronized void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            try {
                mLoadingDialog.dismiss();
            } catch (RuntimeException e) {
                // the Activity is already gone
            }
            mLoadingDialog = null;
        }
    }
}
