package com.fendatro.sdk.usercenter;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;

import com.fendatro.sdk.dialog.UserCenterDialog;

/**
 * Opens and closes the user centre and its account screen by their fragment tags.
 */
public class UserCenterManage {

    /**
     * Opens the user centre; the red dots the floating icon shows are handed on so the centre lights the same ones.
     */
    public void showUserCenterDialog(Activity activity, boolean isLocalCustomRedDot, boolean isLocalMsgRedDot) {
        if (activity == null || activity.getFragmentManager().findFragmentByTag("userCenterDialog") != null) {
            return;
        }
        UserCenterDialog userCenterDialog = new UserCenterDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLocalCustomRedDot", isLocalCustomRedDot);
        bundle.putBoolean("isLocalMsgRedDot", isLocalMsgRedDot);
        userCenterDialog.setArguments(bundle);
        userCenterDialog.show(activity.getFragmentManager(), "userCenterDialog");
    }

    public void dismissAccountDialog(Activity activity) {
        dismiss(activity, "accountDialog");
    }

    public void dismissUserCenterDialog(Activity activity) {
        dismiss(activity, "userCenterDialog");
    }

    private void dismiss(Activity activity, String tag) {
        if (activity == null) {
            return;
        }
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }
}
