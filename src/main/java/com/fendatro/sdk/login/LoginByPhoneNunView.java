/*
 * Phone-number login form: one request fetches a verification code, a second submits that code to
 * log in. The code request stores its server session in the shared BaseInfo.tempPhpsessid and
 * keeps its result, and the login request sends that session back with the typed code, so a code
 * must be fetched before login can proceed. A login click may first pass through a permission
 * request and always passes the privacy-agreement check. A successful login is stored in BaseInfo
 * and handed to LoginControl.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.nbx.permission.NbxPermissionUtils;
import com.nbx.permission.NbxStyle;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;

public class LoginByPhoneNunView extends FrameLayout implements View.OnClickListener{
    private View mView;
    private Activity mActivity;
    private EditText mET_PhoneNumInput;
    private EditText mET_VerificationCodeInput;
    private CountDownTimerButton mBtn_GetVerificationCode;
    /**
     * Null until a code request succeeds; doPhoneLogin uses it only as a gate and reads no field
     * from it.
     */
    private GetVerificationCodeResult mGetVerificationCodeResult;
    /**
     * Supplied by the caller rather than found in this layout, yet its clicks are routed to this
     * view's onClick.
     */
    private Button mBtn_LoginByPhoneNum;
    private LoginDialog.PrivacymentListener privacymentListener;

    public LoginByPhoneNunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layout = RUtils.addRInfo("layout", "fendatro_login_phonenum");
        mView = inflate(context, layout, this);

    }

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException here.
     */
    public LoginByPhoneNunView(Context context,Button loginByPhoneNum,LoginDialog.PrivacymentListener privacymentListener) {
        super(context);
        mActivity = (Activity) context;
        int layout = RUtils.addRInfo("layout", "fendatro_login_phonenum");
        mView = inflate(context, layout, this);
        // Must be assigned before initView, which sets this button's click listener and would
        // throw NullPointerException if it were still null.
        mBtn_LoginByPhoneNum = loginByPhoneNum;
        this.privacymentListener = privacymentListener;
        initView();
    }

    private void initView() {
        this.mET_PhoneNumInput = mView.findViewById(RUtils.addRInfo("id","fendatro_phonenum_input"));
        this.mET_VerificationCodeInput = mView.findViewById(RUtils.addRInfo("id","fendatro_verificationcode_input"));
        this.mBtn_GetVerificationCode = mView.findViewById(RUtils.addRInfo("id","fendatro_btn_getverificationcode"));
        this.mBtn_GetVerificationCode.setOnClickListener(this);
        this.mBtn_LoginByPhoneNum.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        view.setClickable(false);
        //500毫秒后恢复可点击，避免用户连点造成的重复请求
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        },500);

        // Both buttons share this listener, so they are told apart by reference; any other view
        // gets only the clickable toggle.
        if(view == mBtn_GetVerificationCode){
            LogReportUtils.getDefault().onReportInterval("80");
            getVerificationCode();
        }else if(view == mBtn_LoginByPhoneNum){
            //NBX：是否需要在登录前请求权限
            boolean requestPermissionWhenLogin = CommonUtils.getBooleanFromMateData(mActivity, "FENDATRO_PERMISSION_REQUEST_WHEN_LOGIN");
            // With the flag set, login proceeds only from the permission callback, so it waits
            // until that request finishes.
            if(requestPermissionWhenLogin){
                NbxPermissionUtils.getInstance().requestPermission(mActivity, "fendatro_local_permission.json", true,
                        NbxStyle.SingleDialogDesc, new NbxPermissionUtils.RequestPermissionCallback() {
                            @Override
                            public void onRequestPermissionCallback() {
                                loginBtnAction();
                            }
                        });
            }else {
                loginBtnAction();
            }
        }
    }

    private void loginBtnAction(){
        // Runs after any permission request, so a user who has not accepted the agreement still
        // sees the permission step before this toast.
        if (privacymentListener.checkPrivacyment()) {
            doPhoneLogin();
        } else {
            ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
        }
    }

    private void getVerificationCode() {
        // The callback is given PhoneCodeResult.class, so the parsed object is a PhoneCodeResult
        // and the cast below can read its session field.
        HttpUtils.getInstance().postBASE_URL().addDo("get_login_phone_code")
                .addParams("phone",mET_PhoneNumInput.getText().toString())
                .isShowprogressDia(mActivity, true, "验证码发送中").build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(PhoneCodeResult.class) {
                    @Override
                    protected void onNext(GetVerificationCodeResult getVerificationCodeResult) {
                        // The server opens the code's session here; check_login_phone_code sends it back.
                        BaseInfo.tempPhpsessid = ((PhoneCodeResult) getVerificationCodeResult).phpsessid;
                        // Keeping the result unlocks doPhoneLogin; the countdown then starts on
                        // the code button.
                        mGetVerificationCodeResult = getVerificationCodeResult;
                        mBtn_GetVerificationCode.startTimer();

                        String msg = "发送验证码成功";
                        ToastUtils.toastShow(mActivity, msg);
                    }
                });
    }

    private void doPhoneLogin() {
        // The gate is per view instance, while the session id it relies on lives in the static
        // BaseInfo field.
        if (mGetVerificationCodeResult != null) {
            LogReportUtils.getDefault().onReportInterval("90");
            // The session id comes from the last successful code request, not from this view, so a
            // newer code request elsewhere would replace it.
            HttpUtils.getInstance().postBASE_URL().
                    addDo("check_login_phone_code").
                    addParams("phpsessid", BaseInfo.tempPhpsessid).
                    addParams("code", mET_VerificationCodeInput.getText().toString()).
                    isShowprogressDia(mActivity, true, mActivity.getString(RUtils.addRInfo(mActivity, "string",
                            "fendatro_logining"))).build().
                    execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn loginReturn) {
                            // The login is published globally before being passed on, so later
                            // code can read it from BaseInfo.
                            BaseInfo.loginReturn = loginReturn;
                            // Records that the most recent login was not by account, so it is
                            // stored as false for phone logins.
                            SPUtils.put(mActivity, "FENDATRO_LAST_LOGIN_IS_ACCUNT", false);
                            LoginControl.getInstance().startFloatAndSaveAccount(mActivity, loginReturn,
                                    loginReturn.getInfo().getP(), true,
                                    "1", "LOGIN_BY_PHONE_CODE");
                            LogReportUtils.getDefault().onRegisterReport(mActivity, loginReturn.getInfo().getUname());

                        }

                        @Override
                        public void onErrorData(int ret, String msg, String url, String mParameters) {
                            // Only reports the failure; no toast or field is reset here, so the
                            // user can retry with the same stored session.
                            LogReportUtils.getDefault().onLoginErrorReport(msg, url, mParameters);
                        }

                        @Override
                        protected void onErrorJavaBean(LoginReturn loginReturn) {
                            // Passes the parsed response and its info object to the authentication
                            // notice dialog instead of finishing the login.
                            AuthenticationNoticeDialogn.openFCM(mActivity, loginReturn, loginReturn.getInfo());
                        }
                    });
        } else {
            ToastUtils.toastShow(mActivity, "请先获取验证码");
        }
    }

    /** The answer to get_login_phone_code also carries the session the code belongs to. */
    static class PhoneCodeResult extends GetVerificationCodeResult {
        /**
         * Filled when the get_login_phone_code response is parsed; it stays null if the response
         * has no such field.
         */
        String phpsessid;
    }
}
