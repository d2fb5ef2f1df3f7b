package com.fendatro.sdk.agreement;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

/**
 * 用户协议及隐私政策: shown before the SDK starts until the player accepts it once; accept → continue, refuse → leave
 * the game.
 */
public class AgreementUtil {

    private static final String AGREEMENT_ACCEPTED = "fendatro_agreement_accepted";

    public interface IAgreementCallback {
        void onFinish();
    }

    public static void showAgreement(final Activity activity, final IAgreementCallback callback) {
        if ((boolean) SPUtils.get(activity, AGREEMENT_ACCEPTED, false)) {
            callback.onFinish();
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(RUtils.addRInfo(activity, "layout", "fendatro_dialog_agreement"));
        dialog.setCancelable(false);
        dialog.findViewById(RUtils.addRInfo(activity, "id", "fendatro_tv_agreement_accept"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SPUtils.put(activity, AGREEMENT_ACCEPTED, true);
                        dialog.dismiss();
                        callback.onFinish();
                    }
                });
        dialog.findViewById(RUtils.addRInfo(activity, "id", "fendatro_tv_agreement_refuse"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        activity.finish();
                    }
                });
        dialog.show();
    }
}
