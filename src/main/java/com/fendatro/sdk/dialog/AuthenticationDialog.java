/*
 * Collects a real name and an ID card number and submits them with the setFcm action for the
 * logged-in user. One shared instance comes from getInstance and is cleared in onDismiss, and the
 * static isShowing flag tracks whether the dialog is on screen. Two flags govern closing:
 * logoutAfterClose sends the back icon to an SDK logout, and canClose feeds setCancelable. Both
 * are read from fragment arguments in initView and reset on dismiss. Results go to an optional
 * AuthenticationListener and, on success, to the ConnectSDK callback, subject to a manifest
 * switch.
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.SDK;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CustomEditText;

public class AuthenticationDialog extends BaseDialogFullScreenFragment implements View.OnClickListener {

    private ImageView fendatro_iv_back_dia;

    private CustomEditText fendatro_et_authentication;//姓名

    private CustomEditText fendatro_et_input_id;//身份证

    private Button fendatro_btn_submit;//提交认证

    private TextView fendatro_tv_top_title;

    /**
     * When true, the back icon runs logout() instead of reporting failure and closing.
     */
    private boolean logoutAfterClose = false;

    /**
     * When false, the dialog is made non-cancelable, and isForce and check report the dialog as
     * forced.
     */
    private boolean canClose = true;

    private AuthenticationListener authenticationListener;

    public void setAuthenticationListener(AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    /**
     * Set to true in initView and to false in onDismiss or on the 100002 error reply.
     */
    public static boolean isShowing = false;

    private static AuthenticationDialog mInstance = null;

    public interface AuthenticationListener {
        void onSuccess(FcmData.InfoBean infoBean);

        void onFail();
    }

    /**
     * Creates the shared instance lazily. Because onDismiss clears mInstance, the first call after
     * a dismissal returns a new dialog.
     */
    public static AuthenticationDialog getInstance() {
        if (mInstance == null) {
            mInstance = new AuthenticationDialog();
        }
        return mInstance;
    }

    /**
     * Returns true and leaves the dialog open when it is forced, meaning logout on close or not
     * closable. Otherwise it dismisses the dialog as a side effect and returns false. check runs
     * the same test without dismissing.
     */
    public boolean isForce() {
        if (logoutAfterClose || !canClose) {
            return true;
        } else {
            dismiss();
        }
        return false;
    }

    /**
     * initView overwrites both flags, so values set here only hold when called after the view is
     * created.
     */
    public void setForce() {
        logoutAfterClose = true;
        canClose = false;
    }

    public void setUnForce() {
        logoutAfterClose = false;
        canClose = true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initView(View view) {
        // Each showing starts from the non-forced defaults, then arguments override them. Missing
        // keys give logoutAfterClose false and canClose true, and setCancelable is applied only
        // when arguments exist.
        logoutAfterClose = false;
        canClose = true;
        isShowing = true;
        if (getArguments() != null) {
            logoutAfterClose = getArguments().getBoolean("logoutAfterClose");
            canClose = getArguments().getBoolean("canClose", true);
            setCancelable(canClose);
        }
        Log.i("logoutAfterClose is " + logoutAfterClose);
        fendatro_iv_back_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_back_dia"));
        fendatro_iv_back_dia.setOnClickListener(this);

        fendatro_et_authentication = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_authentication"));

        fendatro_et_input_id = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_input_id"));
        fendatro_btn_submit = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_submit"));
        fendatro_btn_submit.setOnClickListener(this);

        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));

        onInflateFinishReport(view, "350");
    }

    public boolean check() {
        if (logoutAfterClose || !canClose) {
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        // The back icon ignores canClose. With logoutAfterClose it goes through logout();
        // otherwise it calls onFail and closes.
        if (v == fendatro_iv_back_dia) {
            if (logoutAfterClose) {
                logout();
            } else {
                if (authenticationListener != null) {
                    authenticationListener.onFail();
                }
                dismissAllowingStateLoss();
            }
        } else if (v == fendatro_btn_submit) {
            // An empty field shows that field's own hint as the toast. A missing user or an empty
            // username returns silently with no message.
            if (TextUtils.isEmpty(fendatro_et_authentication.getText())) {
                Toast.makeText(mContext, fendatro_et_authentication.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(fendatro_et_input_id.getText())) {
                Toast.makeText(mContext, fendatro_et_input_id.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (SDK.getInstance().getUser() == null || TextUtils.isEmpty(SDK.getInstance().getUser().getUsername()))
                return;
            LogReportUtils.getDefault().onReportInterval("360");
            HttpUtils.getInstance().postBASE_URL().addDo("setFcm").addParams("uname", SDK.getInstance().getUser().getUsername())
                    .isShowprogressDia(mContext, true).addParams("idcard", fendatro_et_input_id.getText().toString().trim())
                    .addParams("truename", fendatro_et_authentication.getText().toString().trim())
                    .build().execute(new CallBackAdapter<FcmData>(FcmData.class) {
                @Override
                protected void onNext(FcmData t) {
                    // A reply without info leaves the dialog open with no feedback. With info, the
                    // login record gets fcm 1 and the reply's adult value before the listener is
                    // told and the dialog closes.
                    if (t != null && t.getInfo() != null) {
                        BaseInfo.loginReturn.getInfo().setFcm(1);
                        BaseInfo.loginReturn.getInfo().setAdult(t.getInfo().getAdult());
                        Toast.makeText(mContext, "认证成功", Toast.LENGTH_SHORT).show();
                        if (authenticationListener != null) {
                            authenticationListener.onSuccess(t.getInfo());
                        }
                        dismissAllowingStateLoss();

                        // The manifest switch FENDATRO_USE_AUTHENTICATION_CALLBACK defaults to
                        // false, and then the game callback always fires. When the switch is true,
                        // the callback fires only if cp_login_callback_type is 2; for example,
                        // type 1 only logs a line.
                        boolean callback_switcher = CommonUtils.getBooleanFromMateData(SDK.getInstance().application, "FENDATRO_USE_AUTHENTICATION_CALLBACK", false);
                        int callback_to_cp = BaseInfo.loginReturn.getInfo().getCp_login_callback_type();
                        if (callback_switcher) {
                            if (callback_to_cp == 2) {
                                lastStepBeforeCallbackUpLoad();
                                ConnectSDK.getSDKCallBack().onAuthentication(SDK.getInstance().getUser());
                            } else {
                                Log.i("callback switcher is enable, but not allow callback from authentication");
                            }
                        } else {
                            lastStepBeforeCallbackUpLoad();
                            ConnectSDK.getSDKCallBack().onAuthentication(SDK.getInstance().getUser());
                        }
                    }
                }

                @Override
                protected void onErrorJavaBean(FcmData fcmData) {
                    // Only return code 100002 is handled here. The dialog closes, isShowing is
                    // cleared at once rather than in onDismiss, and
                    // AuthenticationNoticeDialogn.openFCM is opened with the reply and its info.
                    if (fcmData.getRet() == 100002) {
                        dismissAllowingStateLoss();
                        isShowing = false;
                        AuthenticationNoticeDialogn.openFCM(getActivity(), fcmData, fcmData.getInfo());
                    }
                }
            });
        }

    }

    /**
     * Unless IsFastClickUtils.isFastClick(2000) returns true, only a toast appears, warning that
     * closing again logs out, and the dialog stays open. Otherwise it reports result 8 to the SDK,
     * clears logoutAfterClose, calls onFail and closes. It also closes any dialogs tagged
     * accountDialog or userCenterDialog in the SDK activity's fragment manager.
     */
    private void logout() {
        if (!IsFastClickUtils.isFastClick(2000)) {
            ToastUtils.toastShow(BaseInfo.gContext, "游戏强制实名认证，再关闭将会注销游戏");
        } else {
            SDK.getInstance().onResult(8, "logout success");
            logoutAfterClose = false;
            if (authenticationListener != null) {
                authenticationListener.onFail();
            }
            dismissAllowingStateLoss();
            FragmentManager manager = SDK.getInstance().getActivity().getFragmentManager();
            AccountDialog accountDialog = (AccountDialog) manager.findFragmentByTag("accountDialog");
            if (accountDialog != null) {
                accountDialog.dismissAllowingStateLoss();
            }
            UserCenterDialog userCenterDialog = (UserCenterDialog) manager.findFragmentByTag("userCenterDialog");
            if (userCenterDialog != null) {
                userCenterDialog.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Posts a marker with step "last" to the error log URL. Both callbacks are empty, so the
     * outcome never changes what happens next.
     */
    private void lastStepBeforeCallbackUpLoad() {
        HttpUtils.getInstance().post().url(BaseService.getURL_ERRORLOG())
                .addParams("step", "last")
                .addParams("content", "this is last step before callback to cp")
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData baseData) {
                    }

                    @Override
                    protected void onError(int ret, String msg, String requestId) {
                    }
                });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.i("onDismiss");
        logoutAfterClose = false;
        canClose = true;
        isShowing = false;
        mInstance = null;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_authentication";
    }
}
