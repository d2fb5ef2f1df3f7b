/*
 * Runs a local four-digit challenge. initLoad draws a random code and shows it in a dialog beside
 * an input field. It then tells the listener given at construction whether the typed text matched.
 * Confirming with the right code calls verifySuccessfully. A wrong code shows a toast and calls
 * verificationFailed, and cancel calls verificationFailed with no toast.
 */
package com.fendatro.sdk.verify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.RUtils;

import java.security.SecureRandom;

/**
 * The code verification (virtual_check_type 2): shows a four-digit code to be typed back before the login or
 * registration goes on.
 */
public class VerificationCodeManager {
    private final Activity activity;
    private final VerifyAfterListern listener;

    public VerificationCodeManager(Activity activity, VerifyAfterListern listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void initLoad() {
        // nextInt(9000) gives 0 to 8999, so the code always lies between 1000 and 9999; for
        // example 0 becomes 1000 and 8999 becomes 9999.
        final String code = String.valueOf(1000 + new SecureRandom().nextInt(9000));
        View view = View.inflate(activity, RUtils.addRInfo("layout", "fendatro_dialog_verify_code"), null);
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_verify_code"))).setText(code);
        final EditText input = view.findViewById(RUtils.addRInfo("id", "fendatro_et_verify_code"));
        // Not cancelable, so back presses and outside taps cannot close the dialog without one of
        // the two listener calls.
        new AlertDialog.Builder(activity).setTitle("安全验证").setView(view).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The input is trimmed, so surrounding spaces still match. The code is
                        // fixed for this dialog, and a retry needs a new initLoad call, which
                        // draws a new code.
                        if (code.equals(input.getText().toString().trim())) {
                            listener.verifySuccessfully();
                        } else {
                            ToastUtils.toastShow(activity, "验证码错误");
                            listener.verificationFailed();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.verificationFailed();
                    }
                }).show();
    }
}
