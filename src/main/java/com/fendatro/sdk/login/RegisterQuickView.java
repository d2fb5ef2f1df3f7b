/*
 * Fills and submits a quick registration form. On creation and on each refresh tap it asks the
 * server (get_reg_user) for a generated user name and password and puts them in the two fields.
 * Pressing the supplied register button optionally requests permissions first, then checks consent
 * and the fields, and initRegister picks a verification route from the init flags: a web challenge
 * whose ticket returns through onTicketData, an in-app code check, or none. Every route ends in
 * register, which posts the credentials with any stored ticket fields and on success hands them to
 * LoginControl for an automatic login.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nbx.permission.NbxPermissionUtils;
import com.nbx.permission.NbxStyle;
import com.fendatro.TicketData;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.VerifyWebDialog;
import com.fendatro.sdk.model.FastRegResult;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.RegSucResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.verify.VerificationCodeManager;
import com.fendatro.sdk.verify.VerifyAfterListern;
import com.fendatro.sdk.widget.CustomEditText;

public class RegisterQuickView extends FrameLayout implements VerifyWebDialog.ITicketDataResult {
    /**
     * Minimum gap in milliseconds between two accepted register submissions, checked in
     * canNextAction.
     */
    private static final long CLICK_DELAY = 1500L;
    private long lastClickTime = 0;
    private View mView;

    private Activity mActivity;
    private CustomEditText mEtaccount_login_account, mEtAccountLoginPassword;
    private Button mBtnAccountLoginRe;
    private CheckBox fendatro_cb_account_login_hide_show;
    private ImageView iv_login_refurbish;
    private LoginDialog.PrivacymentListener privacymentListener;

    public RegisterQuickView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_register_quick"), this);
        mActivity = context;
        initView();
        initData();
    }


    /**
     * Used with an external register button and a consent checker; the button is assigned before
     * initView so the click listener can be attached there.
     */
    public RegisterQuickView(Activity contst, Button btn, LoginDialog.PrivacymentListener pri) {
        super(contst);
        mActivity = contst;
        mView = inflate(contst, RUtils.addRInfo("layout", "fendatro_register_quick"), this);
        mBtnAccountLoginRe = btn;
        this.privacymentListener=pri;
        initView();
        initData();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initData() {

        LogReportUtils.getDefault().onReportInterval("50");

        // Each call, including refreshes from iv_login_refurbish, replaces the fields only when
        // the response and its info are non-null; otherwise whatever was shown before stays.
        HttpUtils.getInstance().postBASE_URL().addDo("get_reg_user").isShowprogressDia(mActivity,true,"账号获取中").build().
                execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
                    @Override
                    protected void onNext(FastRegResult fastRegResult) {
                        if(null!=fastRegResult&&null!=fastRegResult.getInfo()){
                        mEtaccount_login_account.setText(fastRegResult.getInfo().getUname());
                            mEtAccountLoginPassword.setText(fastRegResult.getInfo().getPwd());}
                    }
                });
    }

    private void initView() {
        mEtaccount_login_account = mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_account"));

        mEtAccountLoginPassword = mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_password"));

        // Clearing the account field also empties the password, so the generated password goes
        // together with its name.
        mEtaccount_login_account.setmDelListener(new CustomEditText.CustomEditTextDelListener() {
            @Override
            public void DelStr() {
                mEtAccountLoginPassword.setText("");
            }
        });

        // The fetched password starts out as plain text; the checkbox listener below switches
        // between plain and masked display.
        mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        // Only the three-argument constructor hands in the register button.
        if (mBtnAccountLoginRe != null) mBtnAccountLoginRe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean permissionState = CommonUtils.getBooleanFromMateData(mActivity, "FENDATRO_PERMISSION_REQUEST_WHEN_LOGIN");
               if(permissionState){
                   //请求权限回调
                   NbxPermissionUtils.getInstance().requestPermission(mActivity, "fendatro_local_permission.json", true, NbxStyle.SingleDialogDesc, new NbxPermissionUtils.RequestPermissionCallback() {
                       @Override
                       public void onRequestPermissionCallback() {
                           registerBtnAction();
                       }
                   });
               }else{
                   registerBtnAction();
               }
            }
        });

        iv_login_refurbish = mView.findViewById(RUtils.addRInfo("id", "iv_login_refurbish"));

        iv_login_refurbish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        fendatro_cb_account_login_hide_show = mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_account_login_hide_show"));
        fendatro_cb_account_login_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtAccountLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Places the cursor after the last character once the display mode has changed.
                mEtAccountLoginPassword.setSelection(mEtAccountLoginPassword.length());
            }
        });
    }

    private void registerBtnAction() {
        // privacymentListener is set only by the three-argument constructor, the same one that
        // supplies the button whose click reaches this method.
        if (privacymentListener.checkPrivacyment()) {
            initRegister();
        } else {
            ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
        }
    }

    protected void initRegister() {
        if (TextUtils.isEmpty(mEtaccount_login_account.getText())) {
            ToastUtils.toastShow(mActivity, "未获取账号");
            return;
        }
        if (TextUtils.isEmpty(mEtAccountLoginPassword.getText())) {
            ToastUtils.toastShow(mActivity, "未获取密码");
            return;
        }

        LogReportUtils.getDefault().onReportInterval("60");

        if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
            return;
        }
        Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
        // check_reg_virtual 1 with type 1 and a URL opens VerifyWebDialog, which answers through
        // onTicketData; 1 with type 2 runs the code check; 0 registers directly. Any other mix,
        // e.g. 1 with type 1 but an empty URL, does nothing after the report above.
        if (infoBean.getCheck_reg_virtual() == 1 && infoBean.getVirtual_check_type() == 1&&!TextUtils.isEmpty(infoBean.getCheck_reg_virtual_url())) {
            VerifyWebDialog verifyWebDialog = new VerifyWebDialog(infoBean.getCheck_reg_virtual_url(), this);
            verifyWebDialog.show(mActivity.getFragmentManager(), "verifyDialog");
            verifyWebDialog.setCancelable(false);
        }else if (infoBean.getCheck_reg_virtual() == 1 && infoBean.getVirtual_check_type() == 2) {
            initVerification();
        }else if(infoBean.getCheck_reg_virtual() == 0){
            register();
        }
    }

    /**
     * 防止短时间多次点击
     */
    public boolean canNextAction() {
        // Example with CLICK_DELAY 1500: an accepted call at t=1000 sets lastClickTime to 1000; a
        // call at 2000 gives 1000 < 1500 and is refused without moving lastClickTime; a call at
        // 2600 gives 1600 and is accepted, resetting it to 2600.
        if (System.currentTimeMillis() - lastClickTime < CLICK_DELAY) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    private void register() {
        if (!canNextAction()) {
            ToastUtils.toastShow(mActivity, "正在注册...");
            return;
        }
        PostFormBuilder postFormBuilder = HttpUtils.getInstance().postBASE_URL();
        // Ticket fields are sent only when all three are non-empty; they stay in the fields after
        // a web check, so later attempts in this view send them again.
        if (!TextUtils.isEmpty(auth_csession_id) && !TextUtils.isEmpty(auth_sig) && !TextUtils.isEmpty(auth_token)) {
            postFormBuilder.addParams("auth_csession_id", auth_csession_id);
            postFormBuilder.addParams("auth_sig", auth_sig);
            postFormBuilder.addParams("auth_token", auth_token);
        }

        postFormBuilder.addDo("reg").addParams("uname", mEtaccount_login_account.getText().toString().trim())
                .addParams("pwd", mEtAccountLoginPassword.getText().toString().trim()).isShowprogressDia(mActivity,true)
                .build().execute(new CallBackAdapter<RegSucResult>(RegSucResult.class) {
            @Override
            protected void onNext(RegSucResult regResult) {
                // Stores three boolean preferences under the keys shown, then starts the automatic
                // login with the same trimmed credentials, the channel id and the session id from
                // the response.
                SPUtils.put(mActivity, "isautologin", true);
                SPUtils.put(mActivity, "savepsd", true);
                SPUtils.put(mActivity, "FENDATRO_LAST_LOGIN_IS_ACCUNT", true);
            LoginControl.getInstance().autoLoginByRegister(mActivity,mEtaccount_login_account.getText().toString().trim(),mEtAccountLoginPassword.getText().toString().trim(),true,BaseInfo.gChannelId,regResult.getSessionid());
            }

            @Override
            protected void onErrorAfterToast(int ret, String msg, String requestId) {
            }
        });

    }

    private String auth_csession_id;
    private String auth_sig;
    private String auth_token;

    @Override
    public void onTicketData(TicketData ticketData) {
        auth_csession_id = ticketData.getCsession_id();
        auth_sig = ticketData.getSig();
        auth_token = ticketData.getToken();
        register();
    }

    private void initVerification() {
        // Only a successful check calls register; a failure sends nothing and leaves the form as
        // it is.
        VerificationCodeManager verificationCodeManager = new VerificationCodeManager(mActivity, new VerifyAfterListern() {
            @Override
            public void verifySuccessfully() {
                register();
            }

            @Override
            public void verificationFailed() {

            }
        });
        verificationCodeManager.initLoad();//加载验证码
    }
}
