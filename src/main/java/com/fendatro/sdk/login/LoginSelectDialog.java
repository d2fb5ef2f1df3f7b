/*
 * Presents the first login choice screen: a main third-party login button plus entries for
 * registration, phone-code login and account login, each hidden or kept by flags in
 * BaseInfo.initialation. initView picks the main button's flavor from manifest metadata and wires
 * the views and agreement links. onClick either starts the third-party flow, once the agreement
 * box is ticked, or opens a LoginDialog on the matching page, after which this dialog dismisses
 * itself.
 */
package com.fendatro.sdk.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.tabtab.TabTabCheckUtil;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.oauth.OauthCheckUtil;

public class LoginSelectDialog extends BaseDialogFragment implements View.OnClickListener {
    /*快速登录按钮*/
    LinearLayout fendatro_ll_login_select_button;
    ImageView fendatro_iv_login_select_button;
    TextView fendatro_tv_login_select_button;
    /*注册*/
    TextView fendatro_tv_login_select_register;
    /*手机登录*/
    ImageView fendatro_iv_login_select_other_phone_code;
    /*账号登录*/
    ImageView fendatro_iv_login_select_other_account;
    /*协议*/
    AgreementTextView fendatro_atv_agreement;
    /*同意协议*/
    TextView wnazi_tv_accept_agreement_text;
    CheckBox fendatro_cb_accept_agreement;

    /*登录类型*/
    int selectType=LoginType.WEIXIN.ordinal();

    /**
     * Choices for the main button; selectType stores one as an ordinal, and both initView and
     * onClick compare it only with LoginType.TABTAB.ordinal(), so WEIXIN is the fallback.
     */
    enum LoginType {
        WEIXIN, TABTAB
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    protected double getHeightRate() {
        return 0.7;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_login_select";
    }

    @Override
    public void initView(View view) {
        // A missing or empty FENDATRO_TABTAB_CLIENT_ID leaves selectType at WEIXIN; any non-empty
        // value switches the main button's styling and its click target to TabTab.
        if(!TextUtils.isEmpty(CommonUtils.getStringFromMateData(getActivity(), "FENDATRO_TABTAB_CLIENT_ID"))){
            selectType=LoginType.TABTAB.ordinal();
        }
        fendatro_ll_login_select_button = view.findViewById(RUtils.addRInfo("id", "fendatro_ll_login_select_button"));

        fendatro_tv_login_select_register = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_login_select_register"));

        fendatro_iv_login_select_other_phone_code = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_login_select_other_phone_code"));

        fendatro_iv_login_select_other_account = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_login_select_other_account"));

        wnazi_tv_accept_agreement_text = view.findViewById(RUtils.addRInfo("id", "wnazi_tv_accept_agreement_text"));
        fendatro_atv_agreement = view.findViewById(RUtils.addRInfo("id", "fendatro_atv_agreement"));
        fendatro_cb_accept_agreement = view.findViewById(RUtils.addRInfo("id", "fendatro_cb_accept_agreement"));
        fendatro_iv_login_select_button = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_login_select_button"));
        fendatro_tv_login_select_button = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_login_select_button"));

        // Without init data the method stops here, before any click or agreement listener is
        // attached, so none of the buttons respond in that state.
        if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
            return;
        }
        Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
        // Each flag is compared with 0 only: 0 hides the entry, and any other value leaves the
        // layout's visibility as it is.
        if (infoBean.getCan_normal_reg() == 0) {
            fendatro_tv_login_select_register.setVisibility(View.GONE);
        }
        if (infoBean.getCan_normal_login() == 0) {
            fendatro_iv_login_select_other_account.setVisibility(View.GONE);
        }
        if (infoBean.getCan_mobile_login() == 0) {
            fendatro_iv_login_select_other_phone_code.setVisibility(View.GONE);
        }
        fendatro_tv_login_select_register.setOnClickListener(this);
        fendatro_iv_login_select_other_phone_code.setOnClickListener(this);
        fendatro_iv_login_select_other_account.setOnClickListener(this);

        // Restyles the main button for TabTab; for WEIXIN the layout's own background, icon and
        // text stay.
        if(selectType==LoginType.TABTAB.ordinal()){
            fendatro_ll_login_select_button.setBackground(getActivity().getDrawable(RUtils.addRInfo("drawable", "fendatro_shape_tabtab_button")));
            fendatro_iv_login_select_button.setImageDrawable(getActivity().getDrawable(RUtils.addRInfo("drawable", "fendatro_login_tab")));
            fendatro_tv_login_select_button.setText("TabTab登录");
        }
        fendatro_atv_agreement.setListener(new AgreementTextView.OnAgreementClickListener() {
            @Override
            public void onAgreementClick() {
                // Init data is read again at tap time rather than reusing the infoBean from
                // initView, so the link follows BaseInfo.initialation as it is then.
                if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
                    return;
                }
                Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
                clickAgreement(infoBean.getOnly_agreement(), "用戶协议");
            }

            @Override
            public void onPrivacyClick() {

                if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
                    return;
                }
                Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
                clickAgreement(infoBean.getOnly_privacy(), "隐私协议");
            }
        });
        fendatro_ll_login_select_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_ll_login_select_button) {//第三方登录
            // The agreement checkbox gates only the third-party button; returning here also skips
            // the dismiss call, so this dialog stays open.
            if (!fendatro_cb_accept_agreement.isChecked()) {
                ToastUtils.toastShow(mContext, "请先勾选同意用户协议及隐私协议");
                return;
            }
            if(selectType==LoginType.TABTAB.ordinal()){
                TabTabCheckUtil.getInstance().login(mContext);
            }else{
                OauthCheckUtil.getInstance().login(mContext);
            }
        } else {//其他登录方式
            // Any view other than the main button lands here; register and phone map to their
            // pages, and everything else, the account icon, falls to PAGE_LOGIN_ACCOUNT, passed
            // under the key "type".
            LoginDialog loginDialog = new LoginDialog();
            Bundle bundle = new Bundle();
            String type;
            if (v == fendatro_tv_login_select_register) {//注册
                type = LoginControl.PAGE_REGISTER;
            } else if (v == fendatro_iv_login_select_other_phone_code) {//手机登录
                type = LoginControl.PAGE_LOGIN_PHONE;
            } else {//账号登录
                type = LoginControl.PAGE_LOGIN_ACCOUNT;
            }
            bundle.putString("type", type);
            loginDialog.setArguments(bundle);
            loginDialog.show(mContext.getFragmentManager(), "logindialog");
        }
        // Reached on every path except the unticked-agreement return, so the selection screen
        // closes once a flow or the next dialog has been started.
        dismissAllowingStateLoss();
    }

    private void clickAgreement(String url, String title) {
        // A null or empty url from init data means no dialog opens.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", title);

        WebViewDialog webViewDialog = new WebViewDialog();
        webViewDialog.setArguments(bundle);
        // The title goes in the bundle, while the url is handed over as the tag of show().
        webViewDialog.show(mContext.getFragmentManager(), url);
    }
}
