/*
 * Runs a login dialog that shows one page at a time inside mBaseChildView: account and password,
 * phone code, quick registration or fast login. initView picks the first page from the "type"
 * argument. Each later switch calls setChildView, which builds the page and pushes its number onto
 * pageStack, then setButtom, which sets the bottom buttons from BaseInfo.initialation. The back
 * icon walks pageStack downward, and fast login reshapes the layout, which the other pages undo.
 * EventBus events close the dialog on login success and refresh the account page; registration
 * happens in initView, removal in dismiss and onDestroy.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.demo.eventbus.LoginEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.demo.eventbus.event.SearchAccountEvent;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.dialog.ContactCustomerServicesDialog;
import com.fendatro.sdk.dialog.ForgetPsdDialog;
import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.RUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Page numbers pushed onto pageStack. setChildView and setButtom use the same values as bare
     * literals 1 to 4, so these must stay in step with them.
     */
    protected static final int PAGE_ACCOUNT = 1;
    protected static final int PAGE_REGISTER = 2;
    protected static final int PAGE_PHONE_CODE = 3;
    protected static final int PAGE_FAST = 4;
    private LinearLayout mBaseChildView;
    private TextView mButtonLeft, mButtonMiddle, mButtonRight, mButtonKefu;
    private ImageView mIVBack, mIVClose;

    private ImageView fendatro_logo;
    private Button fendatro_btn_login_account;
    private CheckBox fendatro_cb_accept_agreement;
    private AgreementTextView fendatro_atv_agreement;
    private RelativeLayout fendatro_rl_swich_login_type, fendatro_ll_title;
    private LinearLayout fendatro_linearlayout_checkbox_login1;
    private boolean WeiXinLogin = false, taptapLogin = false;//微信、TapTap登录
    /**
     * The last entry is the page on screen. An entry is added on every page change, so repeats are
     * possible: fast login, then phone, then account, then phone again gives [4, 3, 1, 3].
     */
    List<Integer> pageStack = new ArrayList<Integer>();//页面栈

    @Override
    public void onStart() {
        super.onStart();
        // Set here as well as in initView, so a tap outside the window does not close the login
        // dialog.
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * 记录当前页到上一页
     */
    private void recodeCurrentPageToPreviewPage() {
        // Only the three form pages are matched; when the fast login page is showing, nothing is
        // pushed.
        View child = mBaseChildView.getChildAt(0);
        if (child instanceof LoginByAccountView) {//账号登录
            pageStack.add(PAGE_ACCOUNT);
        } else if (child instanceof LoginByPhoneNunView) {//手机号登录
            pageStack.add(PAGE_PHONE_CODE);
        } else if (child instanceof RegisterQuickView) {//注册页
            pageStack.add(PAGE_REGISTER);
        }
    }

    /**
     * 获取当前页，Tag
     *
     * @return
     */
    private int getCurrentPage() {
        // An empty stack counts as the fast login page, the same default that getPreviewPage and
        // the back button fall back to.
        if (pageStack.size() > 0) {
            return pageStack.get(pageStack.size() - 1);
        }
        return PAGE_FAST;
    }

    /**
     * Pops the top entry; an empty stack is left alone.
     */
    private void removeCurrentPage() {
        if (pageStack.size() > 0) {
            pageStack.remove(pageStack.size() - 1);
        }
    }

    private int getPreviewPage() {
        // Returns the second entry from the top, which is the page the back button returns to;
        // with fewer than two entries it answers PAGE_FAST.
        if (pageStack.size() > 1) {
            return pageStack.get(pageStack.size() - 2);
        }
        return PAGE_FAST;
    }

    @Override
    public void onClick(View v) {
        // Every tap in the bottom row clears the agreement box, so after switching pages the user
        // must tick it again before PrivachCallback reports consent.
        fendatro_cb_accept_agreement.setChecked(false);
        if (v == mButtonRight) {
            // The label is "忘记密码" only after setButtom(1), i.e. on the account page. On the phone
            // and register pages setButtom gives it another label, so the later branches handle
            // those pages.
            if (mButtonRight.getText().equals("忘记密码")) {
                ForgetPsdDialog forgetPsdDialog = new ForgetPsdDialog();
                forgetPsdDialog.setPassWordCallback(new ForgetPsdDialog.Callback() {
                    @Override
                    public void changePsdSucceed() {
                        // Refreshes only if the account page is still the one shown when the
                        // password change completes.
                        View view = mBaseChildView.getChildAt(0);
                        if (view instanceof LoginByAccountView) {//账号登录
                            ((LoginByAccountView) view).reFleshData();
                        }
                    }
                });
                forgetPsdDialog.show(mContext.getFragmentManager(), "forgetPsdDialog");
            } else if (WeiXinLogin || taptapLogin) {//其他方式登录
                dismissAllowingStateLoss();
                LoginSelectDialog loginSelectDialog = new LoginSelectDialog();
                loginSelectDialog.show(mContext.getFragmentManager(), "loginSelectDialog");
            } else {
                // Without third-party login, register leads to the phone page and phone leads to
                // the account page; for example, stack [4, 3] becomes [4, 3, 1].
                if (getCurrentPage() == PAGE_REGISTER) {//注册
                    setChildView(3);
                    setButtom(3);
                } else if (getCurrentPage() == PAGE_PHONE_CODE) {//手机验证码登录(手机注册)
                    setChildView(1);
                    setButtom(1);
                }
            }
        } else if (v == mButtonMiddle) {
            if (WeiXinLogin || taptapLogin) {//其他方式登录
                dismissAllowingStateLoss();
                LoginSelectDialog loginSelectDialog = new LoginSelectDialog();
                loginSelectDialog.show(mContext.getFragmentManager(), "loginSelectDialog");
            } else {//手机号登录
                // setButtom makes the middle button visible only on the account page, so this
                // branch normally switches from the account page to the phone page.
                setChildView(3);
                setButtom(3);
            }
        } else if (v == mButtonLeft) {//左侧，注册按钮
            // setButtom hides the left button on the register page, and on the other pages when
            // can_normal_reg is 0.
            setChildView(2);
            setButtom(2);
        } else if (v == mButtonKefu) {
            ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
            contactCustomerServicesDialog.show(mContext.getFragmentManager(), "contactCustomerServicesDialog");
        }
    }

    private View getAccountLoginView() {
        // All three form pages share the one action button. Each builder relabels it and passes it
        // to the page, together with a new PrivachCallback that reads the agreement box.
        fendatro_btn_login_account.setText("登录");
        LoginByAccountView view = new LoginByAccountView(mContext, fendatro_btn_login_account, new PrivachCallback());
        // Reporting with code "30" is handed, together with the new view, to the inherited
        // onInflateFinishReport.
        onInflateFinishReport(view, "30");
        return view;
    }

    private View getPhoneLoginView() {
        fendatro_btn_login_account.setText("登录");
        View view = new LoginByPhoneNunView(mContext, fendatro_btn_login_account, new PrivachCallback());
        // The phone page reports "70" at once through LogReportUtils, not through
        // onInflateFinishReport.
        LogReportUtils.getDefault().onReportInterval("70");//上报手机号登录
        return view;
    }

    private View getRegisterQuickView() {
        // The register page labels the shared button for registration and reports "20" in the same
        // way as the account page.
        fendatro_btn_login_account.setText("注册");
        RegisterQuickView view = new RegisterQuickView(mContext, fendatro_btn_login_account, new PrivachCallback());
        onInflateFinishReport(view, "20");
        return view;
    }

    private View getFastLoginView() {
        // The fast login page does not use the shared button or the checkbox. When it finishes, it
        // names the next page, and this listener restores the normal layout before building that
        // page and pushing it.
        FastLoginView view = new FastLoginView(mContext, new FastLoginView.DismissListener() {
            @Override
            public void onDismiss(int target) {
                changeLayoutAfterFastLoginView();
                setChildView(target);
                setButtom(target);
            }
        });
        return view;
    }

    /**
     * 一键登录dialog启动前调整布局
     */
    private void changeLayoutBeforeFastLoginView() {
        // Hides the rows the form pages need and gives the page area weight 100 against 20 for the
        // title, so fast login takes most of the height. changeLayoutAfterFastLoginView reverses
        // both steps.
        fendatro_linearlayout_checkbox_login1.setVisibility(View.GONE);
        fendatro_btn_login_account.setVisibility(View.GONE);
        fendatro_rl_swich_login_type.setVisibility(View.GONE);
        ((LinearLayout.LayoutParams) mBaseChildView.getLayoutParams()).weight = 100;
        ((LinearLayout.LayoutParams) fendatro_ll_title.getLayoutParams()).weight = 20;
    }

    /**
     * 一键登录消失后调整布局
     */
    private void changeLayoutAfterFastLoginView() {
        // Restores the form layout: the page area and the title get weights in the ratio 3 to 1.2.
        fendatro_linearlayout_checkbox_login1.setVisibility(View.VISIBLE);
        fendatro_btn_login_account.setVisibility(View.VISIBLE);
        fendatro_rl_swich_login_type.setVisibility(View.VISIBLE);
        ((LinearLayout.LayoutParams) mBaseChildView.getLayoutParams()).weight = 3;
        ((LinearLayout.LayoutParams) fendatro_ll_title.getLayoutParams()).weight = 1.2f;
    }

    private LinearLayout.LayoutParams getChildViewParams() {
        // Each page fills mBaseChildView, and every page gets a new params object.
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void dismiss() {
        // Reports "40" after closing.
        super.dismiss();
        LogReportUtils.getDefault().onReportInterval("40");
        // Unregistered here and again in onDestroy, because the fragment can end without this
        // method, for example through dismissAllowingStateLoss.
        EventBus.getDefault().unregister(this);//注销EventBus
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//注销EventBus
    }

    /**
     * greenrobot EventBus delivers events on the main thread to methods with this name, matched by
     * parameter type.
     */
    public void onEventMainThread(LoginEvent event) {
        // Code 1 closes through dismiss(), which also reports and unregisters.
        if (event.getCode() == 1) {//登录成功
            dismiss();
        } else if (event.getCode() == 2) {//选择手机登录时，卡不正常或短信权限未开启
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            // As when leaving fast login for a page: the normal layout comes back, the phone page
            // is pushed onto pageStack and the buttons are set for it.
            changeLayoutAfterFastLoginView();
            setChildView(3);
            setButtom(3);
        }
    }

    @Override
    public void initView(View inflate) {
        if (getDialog() != null) {
            try {
                // Wrapped in try so that a failure here does not stop the rest of the setup.
                getDialog().setCanceledOnTouchOutside(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When this manifest flag is true the back key is consumed, so only the close icon
            // ends the dialog.
            boolean banClose = CommonUtils.getBooleanFromMateData(getActivity(), "FENDATRO_LOGIN_BAN_CLOSE");
            if (banClose) {
                //拦截返回键，禁止关闭dialog
                getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        if (keyCode == KeyEvent.KEYCODE_BACK)
                            return true;
                        else
                            return false;
                    }
                });
            }
        }
        // EventBus refuses a second registration of the same subscriber, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {//未注册时才注册
            EventBus.getDefault().register(this);//注册EventBus
        }
        mBaseChildView = (LinearLayout) inflate.findViewById(RUtils.addRInfo("id",
                "fendatro_linearlayout_logincontrol"));

        fendatro_linearlayout_checkbox_login1 = (LinearLayout) inflate.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_checkbox_login1"));
        fendatro_rl_swich_login_type = (RelativeLayout) inflate.findViewById(RUtils.addRInfo("id", "fendatro_rl_swich_login_type"));

        mButtonRight = (TextView) inflate.findViewById(RUtils.addRInfo("id",
                "fendatro_tv_right"));
        mButtonMiddle = (TextView) inflate.findViewById(RUtils.addRInfo("id",
                "fendatro_tv_middle"));
        mButtonLeft = (TextView) inflate.findViewById(RUtils.addRInfo("id",
                "fendatro_tv_left"));
        mButtonKefu = (TextView) inflate.findViewById(RUtils.addRInfo("id",
                "fendatro_tv_kefu"));
        mIVBack = (ImageView) inflate.findViewById(RUtils.addRInfo("id",
                "fendatro_btn_login_back"));
        mIVClose = (ImageView) inflate.findViewById(RUtils.addRInfo("id",
                "fendatro_btn_login_close"));
        fendatro_logo = (ImageView) inflate.findViewById(RUtils.addRInfo("id", "fendatro_logo"));
        fendatro_btn_login_account = (Button) inflate.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_account"));
        fendatro_cb_accept_agreement = (CheckBox) inflate.findViewById(RUtils.addRInfo("id", "fendatro_cb_accept_agreement"));
        fendatro_atv_agreement = (AgreementTextView) inflate.findViewById(RUtils.addRInfo("id", "fendatro_atv_agreement"));
        fendatro_ll_title = (RelativeLayout) inflate.findViewById(RUtils.addRInfo("id", "fendatro_ll_title"));
        // This flag hides the logo and the customer service entry with INVISIBLE, so they keep
        // their space in the layout.
        boolean banshubao = CommonUtils.getBooleanFromMateData(mContext, "FENDATRO_BANSHUBAO");
        if (banshubao) {//隐藏客服和logo
            fendatro_logo.setVisibility(View.INVISIBLE);
            mButtonKefu.setVisibility(View.INVISIBLE);
        }
        //协议弹窗
        fendatro_atv_agreement.setListener(new AgreementTextView.OnAgreementClickListener() {
            @Override
            public void onAgreementClick() {
                // Without initialisation data the agreement links do nothing.
                if (BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
                    Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
                    clickAgreement(infoBean.getOnly_agreement(), "用戶协议");
                }
            }

            @Override
            public void onPrivacyClick() {
                if (BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
                    Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
                    clickAgreement(infoBean.getOnly_privacy(), "隐私协议");
                }
            }
        });
        if (mButtonRight != null) {
            mButtonRight.setOnClickListener(this);
        }
        if (mButtonLeft != null) {
            mButtonLeft.setOnClickListener(this);
        }
        if (mButtonMiddle != null)
            mButtonMiddle.setOnClickListener(this);
        mButtonKefu.setOnClickListener(this);

        // Third-party login counts as enabled when the metadata string is non-empty. These flags
        // reroute the right and middle buttons to LoginSelectDialog.
        taptapLogin = !TextUtils.isEmpty(CommonUtils.getStringFromMateData(mContext, "FENDATRO_TABTAB_CLIENT_ID"));
        WeiXinLogin = !TextUtils.isEmpty(CommonUtils.getStringFromMateData(mContext, "FENDATRO_WXAPPID"));

        // Stays "" when there are no arguments, so the chain below falls through to 4, the fast
        // login page.
        String type = "";
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getString("type");
        }
        int realtype = 1;
        // Example: type PAGE_LOGIN_PHONE gives 3, so the phone page is built, pageStack becomes
        // [3] and the bottom row is set for phone login.
        if (type.equals(LoginControl.PAGE_LOGIN_ACCOUNT)) {//账号密码登录
            realtype = 1;
        } else if (type.equals(LoginControl.PAGE_LOGIN_PHONE)) {//手机号登录
            realtype = 3;
        } else if (type.equals(LoginControl.PAGE_REGISTER)) {//注册
            realtype = 2;
        } else
            realtype = 4;
        setChildView(realtype);
        setButtom(realtype);
        // Back and close share one listener, which tells them apart by the view that was clicked.
        CloseOrBackListener closeOrBackListener = new CloseOrBackListener();
        mIVBack.setOnClickListener(closeOrBackListener);
        mIVClose.setOnClickListener(closeOrBackListener);
    }

    /**
     * Builds the page and pushes its number even when it equals the current top, then replaces the
     * single child. Any value other than 1, 2 or 3 means fast login and reshapes the layout first.
     */
    private void setChildView(int page) {
        View view;
        if (page == 3) {
            view = getPhoneLoginView();//手机号登录界面
            pageStack.add(3);
        } else if (page == 1) {
            view = getAccountLoginView();//账号登录界面
            pageStack.add(1);
        } else if (page == 2) {
            view = getRegisterQuickView();//注册界面
            pageStack.add(2);
        } else {
            changeLayoutBeforeFastLoginView();
            view = getFastLoginView();//一键登录界面
            pageStack.add(4);
        }
        // Clearing before adding keeps exactly one page inside mBaseChildView, which the
        // getChildAt(0) checks elsewhere rely on.
        mBaseChildView.removeAllViews();
        mBaseChildView.addView(view, getChildViewParams());
    }

    private void setButtom(int page) {
        // Before the server data arrives, the buttons keep their inflated state. Page 4 has no
        // branch and leaves them as they were.
        if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {//初始化过程，不调整按钮
            return;
        }
        Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
        if (page == 3) {//手机号登录界面
            mButtonMiddle.setVisibility(View.GONE);
            // 根据是否开启快速注册而设置是否显示。
            if (infoBean.getCan_normal_reg() == 0) {
                mButtonLeft.setVisibility(View.INVISIBLE);
            } else {
                mButtonLeft.setVisibility(View.VISIBLE);
            }
            mButtonRight.setText("其他方式登录");
        } else if (page == 2) {//注册界面
            //左侧、中间按钮隐藏
            mButtonLeft.setVisibility(View.INVISIBLE);
            mButtonMiddle.setVisibility(View.INVISIBLE);
            mButtonRight.setText("其他方式登录");
        } else if (page == 1) {//账号登录界面
            if (infoBean.getCan_normal_reg() == 0) {//
                mButtonLeft.setVisibility(View.INVISIBLE);
            } else {
                mButtonLeft.setVisibility(View.VISIBLE);
            }
            mButtonMiddle.setVisibility(View.VISIBLE);
            mButtonRight.setVisibility(View.VISIBLE);
            // onClick compares against this label to open the password reset dialog.
            mButtonRight.setText("忘记密码");
        }
    }

    /**
     * 协议点击事件
     */
    private void clickAgreement(String only_agreement, String title) {
        // An empty or null address opens no dialog.
        if(TextUtils.isEmpty(only_agreement)){
            return;
        }
        Bundle bundle=new Bundle();
        bundle.putString("title",title);
        WebViewDialog webViewDialog=new WebViewDialog();
        webViewDialog.setArguments(bundle);
        // The document address travels as the fragment tag given to show(); the bundle carries
        // only the title.
        webViewDialog.show(mContext.getFragmentManager(),only_agreement);
    }

    /**
     * 账号搜索关闭后，刷新账号登录页数据
     */
    public void onEventMainThread(SearchAccountEvent event) {
        // Only a close event triggers the refresh, and only while the account page is on screen.
        if (event.isClose()) {
            View view = mBaseChildView.getChildAt(0);
            if (view instanceof LoginByAccountView) {//账号登录
                ((LoginByAccountView) view).reFleshData();
            }
        }
    }

    /**
     * 关闭按钮或返回按钮
     */
    private class CloseOrBackListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view == mIVClose) {//关闭
                dismiss();
            } else if (view == mIVBack) {//返回
                // Only the WeChat id is checked here, not TapTap. When it is set, back leaves for
                // the selection dialog.
                boolean noWxAppId = TextUtils.isEmpty(CommonUtils.getStringFromMateData(mContext, "FENDATRO_WXAPPID"));
                if (!noWxAppId) {
                    dismissAllowingStateLoss();
                    LoginSelectDialog loginSelectDialog = new LoginSelectDialog();
                    loginSelectDialog.show(mContext.getFragmentManager(), "loginSelectDialog");
                } else {
                    fendatro_cb_accept_agreement.setChecked(false);
                    int target = 4;
                    View previousView;
                    // With two or more entries, the page below the top is rebuilt directly rather
                    // than through setChildView, so nothing is pushed; then the top is popped. For
                    // example, [4, 3, 1] shows the phone page and leaves [4, 3].
                    if (pageStack.size() > 1) {//切换页面
                        int previewPage = getPreviewPage();
                        if (previewPage == PAGE_ACCOUNT) {//跳转到账号密码登录
                            previousView = getAccountLoginView();
                            target = PAGE_ACCOUNT;
                        } else if (previewPage == PAGE_PHONE_CODE) {//手机号登录
                            previousView = getPhoneLoginView();
                            target = PAGE_PHONE_CODE;
                        } else if (previewPage == PAGE_REGISTER) {//注册页面
                            previousView = getRegisterQuickView();
                            target = PAGE_REGISTER;
                        } else {//一键登录
                            // Returning to fast login reshapes the layout as setChildView would.
                            changeLayoutBeforeFastLoginView();
                            previousView = getFastLoginView();
                            target = PAGE_FAST;
                        }
                        removeCurrentPage();
                    } else {//页面栈中没有上一页
                        // With one entry or none, back toggles between fast login and the phone
                        // page: [4] becomes [4, 3], and [1] is cleared to [4].
                        int currentPage = getCurrentPage();
                        if (currentPage == PAGE_FAST) {//跳转到手机号登录页
                            //调整框框高度
                            changeLayoutAfterFastLoginView();
                            previousView = getPhoneLoginView();
                            target = PAGE_PHONE_CODE;
                            pageStack.add(PAGE_PHONE_CODE);
                        } else {//跳转到一键登录
                            pageStack.clear();
                            changeLayoutBeforeFastLoginView();
                            previousView = getFastLoginView();
                            target = PAGE_FAST;
                            pageStack.add(PAGE_FAST);
                        }

                    }
                    mBaseChildView.removeAllViews();
                    mBaseChildView.addView(previousView, getChildViewParams());
                    // Only the buttons are updated here; pageStack was already adjusted above.
                    setButtom(target);
                }
            }
        }
    }

    interface PrivacymentListener {
        /**
         * Lets each page ask whether the agreement box is ticked.
         */
        boolean checkPrivacyment();
    }

    class PrivachCallback implements PrivacymentListener {
        @Override
        public boolean checkPrivacyment() {
            // Read live on each call, so it reflects the resets made by onClick and by the back
            // button.
            return fendatro_cb_accept_agreement.isChecked();
        }
    }

    protected enum forget_password_tag {
        oen_key_login,
        forget_password
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Clears the page from the container when the view hierarchy goes away; errors are
            // only logged.
            if (mBaseChildView != null) mBaseChildView.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getLayoutId() {
        // The layout is given by name, like every id here that goes through RUtils.addRInfo.
        return "fendatro_login_child";
    }

    /**
     * A separate fragment for a history announcement list. Its view is inflated once and then
     * reused.
     */
    public static class HistoryAnnouncementFragment extends Fragment {

        private View mConvertView;
        private ListView fendatro_lv_history_announcement;
        private Context mContext;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // Keeps the activity as the context for the adapter.
            this.mContext = activity;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is inflated once and kept for later onCreateView calls. A view can have
            // only one parent, so it is detached from its previous container before being
            // returned.
            if (mConvertView == null) {
                mConvertView = inflater.inflate(RUtils.addRInfo("layout", "fendatro_fragment_history_announce"), null);
            }
            ViewGroup parent = (ViewGroup) mConvertView.getParent();
            if (parent != null) {
                parent.removeView(mConvertView);
            }
            initView();
            return mConvertView;
        }

        private void initView() {
            fendatro_lv_history_announcement = (ListView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_lv_history_announcement"));
            // A new adapter is built on each onCreateView, and convert leaves each row as
            // inflated.
            CommonAdapter<String> commonAdapter = new CommonAdapter<String>(mContext, RUtils.addRInfo("layout", "fendatro_item_history_announcement")) {
                @Override
                public void convert(ViewHolder viewHolder, String t, int position, View returnView) {

                }
            };
            fendatro_lv_history_announcement.setAdapter(commonAdapter);
        }

    }
}
