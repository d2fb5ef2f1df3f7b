/*
 * Runs the account-and-password login form inside a FrameLayout. It fills the fields from the last
 * saved account, taken either from the local cache or from a "getuuid" server request, depending
 * on the channel and a manifest flag. A PopupWindow drop-down lists the saved accounts. The login
 * button runs an optional permission request, a privacy-consent check and, depending on
 * BaseInfo.initialation, a web or slide verification before posting the "login" request.
 * mListForShown backs both the adapter and the popup, and the auth_* fields filled by the web
 * verification are attached to each later login request.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nbx.permission.NbxPermissionUtils;
import com.nbx.permission.NbxStyle;
import com.fendatro.Constants;
import com.fendatro.SDK;
import com.fendatro.TicketData;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.VerifyWebDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.GetUuidAccount;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RSAUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.verify.VerificationCodeManager;
import com.fendatro.sdk.verify.VerifyAfterListern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ITicketDataResult so that the VerifyWebDialog created in loginBtnAction can return
 * its ticket through onTicketData.
 */
public class LoginByAccountView extends FrameLayout implements View.OnClickListener, VerifyWebDialog.ITicketDataResult {

    /**
     * Hold the account and password last read by startLogin or picked from the history list; both
     * are package-private.
     */
    String unameForShown;
    String psdForShown;
    private Activity mActivity;
    private EditText mET_Account;
    private EditText mET_PassWord;
    private Button mLogin;
    private ImageView mIV_DeleteAccount;
    private ImageView mIV_DeletePassWord;
    private LinearLayout ll_accountMore;
    private ImageView mIV_AccountMore;
    private LinearLayout mLayout;
    private PopupWindow pop;
    /**
     * Replaced as a whole by the loaders rather than edited in place; the adapter reads it
     * directly, so every swap is followed by a notifyDataSetChanged or a fresh popup.
     */
    private List<LoginInfo> mListForShown; // 显示
    private LoginHistoryAdapter mAdapter;
    private ListView mListView;
    private GetUuidAccount getUuidBean;

    private CheckBox fendatro_cb_account_login_hide_show;

    private View mView;
    private List<LoginInfo> mLoginInfoList;

    private LoginDialog.PrivacymentListener privacymentListener;
    /**
     * Read from manifest meta-data in initAccount. When true, history comes from the server, and
     * rows can be neither reordered nor deleted.
     */
    private boolean isYybGuide = false;
    /**
     * Set only by onTicketData and never cleared, so once a web verification succeeds, its three
     * values are sent with every later login from this view.
     */
    private String auth_csession_id;
    private String auth_sig;
    private String auth_token;

    /**
     * 获取ticketData结果，识别验证码回调
     */
    @Override
    public void onTicketData(TicketData ticketData) {
        // Copies the ticket and goes straight to login; no other check runs between verification
        // and the request.
        auth_csession_id = ticketData.getCsession_id();
        auth_sig = ticketData.getSig();
        auth_token = ticketData.getToken();
        startLogin();
    }

    /**
     * Only inflates the layout. It binds no child views, sets no listeners and loads no history;
     * all of that happens only in the three-argument constructor.
     */
    public LoginByAccountView(Activity mActivity, AttributeSet attrs) {
        super(mActivity, attrs);

        this.mActivity = mActivity;
        mView = View.inflate(mActivity, RUtils.addRInfo("layout", "fendatro_login_account"), this);

    }

    /**
     * Order matters: mLogin must be assigned before initView, which registers this view as its
     * click listener, and initView must bind the edit fields before initAccount and resetAccount
     * write into them.
     */
    public LoginByAccountView(Activity act, Button btn, LoginDialog.PrivacymentListener privacymentListener) {
        super(act);
        mActivity = act;
        mView = View.inflate(mActivity, RUtils.addRInfo("layout", "fendatro_login_account"), this);
        mLogin = btn;
        this.privacymentListener = privacymentListener;
        initView();
        initAccount();
        resetAccount();
    }

    private void testTarget30Account() {
        // 测试安卓11存储
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/octet-stream");
        String fileName = "abcdefg";
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toURI());
        mActivity.startActivityForResult(intent, 222222);
    }

    /**
     * Source of the history: a channel for which isFendatro is true uses the cache unless
     * isYybGuide is set, in which case it uses the server; every other channel always uses the
     * server.
     */
    private void initAccount() {
        isYybGuide = CommonUtils.getBooleanFromMateData(mActivity, "FENDATRO_IS_YYB_GUIDE");
        if (isFendatro()) {
            if (isYybGuide) {
                getHistroyAccountFromWeb();
            } else {
                // The last login is computed before the emptiness check, so an empty cache leaves
                // the fields untouched.
                final LoginInfo ret = getHistroyAccountFromCache();
                if (mListForShown == null || mListForShown.size() == 0) {
                    return;
                }
                // The fill waits for the first layout pass, and the listener then removes itself
                // so that later layouts do not overwrite what the user types.
                mET_PassWord.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        mET_Account.setText(ret.getU());
                        mET_PassWord.setText(ret.getP());
                        // removeOnGlobalLayoutListener exists from API 16; older systems only have
                        // the deprecated removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT >= 16) {
                            mET_PassWord.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mET_PassWord.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }
        } else {
            getHistroyAccountFromWeb();
        }
    }

    private void getHistroyAccountFromWeb() {
        // Asynchronous: the fields are filled only when the response arrives, which can be after
        // the user has started typing.
        HttpUtils.getInstance().postBASE_URL().addDo("getuuid").build().execute(new CallBackAdapter<GetUuidAccount>(GetUuidAccount.class) {

            @Override
            protected void onNext(GetUuidAccount t) {
                getUuidBean = t;
                // Reverses the server list in place before picking the last login, so
                // mListForShown below refers to that same reversed list.
                if (getUuidBean.getLists() != null) Collections.reverse(getUuidBean.getLists());
                LoginInfo ret = LoginInfoUtils.getLastLoginInfo(mActivity, getUuidBean.getLists());
                mListForShown = t.getLists();
                // An empty or missing list returns before ret is used.
                if (mListForShown == null || mListForShown.size() == 0) {
                    return;
                }
                mET_Account.setText(ret.getU());
                mET_PassWord.setText(ret.getP());
            }
        });
    }

    private void initView() {

        mET_Account = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_et_account_login_account"));
        mET_PassWord = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_et_account_login_password"));
        mLayout = (LinearLayout) mView.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_account"));

        mIV_DeleteAccount = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_login_del_account"));
        mIV_DeletePassWord = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_login_del_password"));
        // Queued on the view rather than run now, so the password delete icon is hidden only after
        // the constructor has returned.
        mIV_DeletePassWord.post(new Runnable() {

            @Override
            public void run() {
                mIV_DeletePassWord.setVisibility(View.GONE);

            }
        });

        ll_accountMore = (LinearLayout) mView.findViewById(RUtils.addRInfo("id", "ll_accountMore"));
        mIV_AccountMore = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_more"));

        fendatro_cb_account_login_hide_show = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_account_login_hide_show"));

        fendatro_cb_account_login_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                /*
                 * 显示是否可见
                 * HideReturnsTransformationMethod 显示密码 PasswordTransformationMethod隐藏密码
                 */
                if (isChecked) {
                    // Checked shows the password as plain text; unchecked masks it again.
                    mET_PassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mET_PassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // 光标移到末尾
                mET_PassWord.setSelection(mET_PassWord.length());

            }
        });

        // All four views share onClick, which tells them apart by identity.
        mLogin.setOnClickListener(this);
        mIV_DeleteAccount.setOnClickListener(this);
        mIV_DeletePassWord.setOnClickListener(this);
        ll_accountMore.setOnClickListener(this);

        // Any focus change on either field dismisses the popup and drops it, so the next
        // clickLoginMore builds a new one.
        mET_Account.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String str = mET_Account.getText().toString();
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                    pop = null;
                }

                if (hasFocus) {
                    if (!TextUtils.isEmpty(str)) {
                        mIV_DeleteAccount.setVisibility(View.VISIBLE);
                    } else {
                        mIV_DeleteAccount.setVisibility(View.GONE);
                    }
                } else {
                    // The account delete icon shows only while the field has focus and holds text.
                    // The account field has no TextWatcher, so the icon updates only on focus
                    // changes.
                    mIV_DeleteAccount.setVisibility(View.GONE);
                }
            }
        });

        mET_PassWord.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String str = mET_PassWord.getText().toString();
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                    pop = null;
                }
                if (hasFocus) {
                    // Gaining focus with an empty password leaves the icon as it is.
                    if (str == null || str.equals("")) {
                        return;
                    }
                    mIV_DeletePassWord.setVisibility(View.VISIBLE);
                } else {
                    mIV_DeletePassWord.setVisibility(View.GONE);
                }
            }
        });
        // Runs on every change, including setText from code, so filling a saved password makes the
        // delete icon visible even without focus.
        mET_PassWord.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mIV_DeletePassWord.setVisibility(View.GONE);
                } else {
                    mIV_DeletePassWord.setVisibility(View.VISIBLE);
                }

            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Clears both fields once, when the cache is empty or its first entry has no name and the
     * global flag is set. The flag is reset so that the clear does not repeat.
     */
    private void resetAccount() {
        List<LoginInfo> logininfolist = LoginInfoUtils.getLoginInfoFormCache();
        if ((logininfolist == null || logininfolist.size() == 0 || TextUtils.isEmpty(logininfolist.get(0).getU()))) {
            if (Constants.FENDATRO_ISUPDATA_ACCOUNT) {
                mET_Account.setText("");
                mET_PassWord.setText("");
                Constants.FENDATRO_ISUPDATA_ACCOUNT = false;
            }
        }
    }

    /**
     * The last login is picked before the list is reversed for display; the returned entry is one
     * element of that list, so the reversal does not change it.
     */
    private LoginInfo getHistroyAccountFromCache() {
        mListForShown = LoginInfoUtils.getLoginInfoFormCache(false);
        final LoginInfo ret = LoginInfoUtils.getLastLoginInfo(mActivity, mListForShown);
        Collections.reverse(mListForShown);
        return ret;
    }

    @Override
    public void onClick(View v) {

        if (v == mLogin) {
            // A manifest flag decides whether permissions are requested before login; the login
            // then continues from the permission callback.
            boolean requestPermissionWhenLogin = CommonUtils.getBooleanFromMateData(mActivity, "FENDATRO_PERMISSION_REQUEST_WHEN_LOGIN");
            if (requestPermissionWhenLogin) {
                NbxPermissionUtils.getInstance().requestPermission(mActivity, "fendatro_local_permission.json", true, NbxStyle.SingleDialogDesc, new NbxPermissionUtils.RequestPermissionCallback() {
                    @Override
                    public void onRequestPermissionCallback() {
                        loginBtnAction();
                    }
                });
            } else {
                loginBtnAction();
            }


        } else if (v == mIV_DeleteAccount) {

            // Clearing the account also clears the password, since the pair belongs together.
            mET_Account.setText("");
            mET_PassWord.setText("");

            mIV_DeleteAccount.setVisibility(View.GONE);

        } else if (v == ll_accountMore) { // 账号下拉

            clickLoginMore(); // 显示账号列表

        } else if (v == mIV_DeletePassWord) { // 删除密码框上面X
            mET_PassWord.setText("");

            mIV_DeletePassWord.setVisibility(View.GONE);
        }
    }

    /**
     * privacymentListener comes from the three-argument constructor. Without consent, only a toast
     * is shown.
     */
    private void loginBtnAction() {
        if (privacymentListener.checkPrivacyment()) {
            LogReportUtils.getDefault().onReportInterval("90");

            // Without the initialisation config, the tap silently does nothing.
            if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
                return;
            }
            Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
            // If check_login_virtual is 1, virtual_check_type is 1 and a URL is present, the web
            // dialog opens and onTicketData continues. If the check is 1 with type 2, the slide
            // verification runs, and its success continues. If the check is 0, login starts at
            // once. Any other combination, such as check 1 with type 1 and an empty URL, does
            // nothing.
            if (infoBean.getCheck_login_virtual() == 1 && infoBean.getVirtual_check_type() == 1 && !TextUtils.isEmpty(infoBean.getCheck_login_virtual_url())) {
                VerifyWebDialog verifyWebDialog = new VerifyWebDialog(infoBean.getCheck_login_virtual_url(), this);
                verifyWebDialog.show(mActivity.getFragmentManager(), "verifyDialog");
                // A non-cancelable dialog cannot be dismissed with back or an outside tap, so the
                // user has to finish it.
                verifyWebDialog.setCancelable(false);
            } else if (infoBean.getCheck_login_virtual() == 1 && infoBean.getVirtual_check_type() == 2) {
                initVerification();
            } else if (infoBean.getCheck_login_virtual() == 0) {

                startLogin();
            }
        } else {
            ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
        }

    }

    /**
     * Checks the inputs, prepares the password, adds any verification ticket and posts "login"; it
     * is reached from the button directly or from either verification callback.
     */
    private void startLogin() {
        unameForShown = mET_Account.getText().toString(); // 登录的名字
        psdForShown = mET_PassWord.getText().toString(); // 登录的密码

        // 判断一下是否输入为空
        if (TextUtils.isEmpty(unameForShown)) {
            ToastUtils.toastShow(mActivity, "账号名不能为空");
            return;
        }
        if (TextUtils.isEmpty(psdForShown)) {
            ToastUtils.toastShow(mActivity, "密码不能为空");
            return;
        }

        final String password;
        // A value that ends in "==" or is at least 60 characters long, such as a saved password
        // filled from history, goes through decryptePasswordIfEncryptEnable; a typed "abc123" is
        // used as it is.
        if (psdForShown.endsWith("==") || psdForShown.length() >= 60) {
            password = LoginInfoUtils.decryptePasswordIfEncryptEnable(psdForShown);
        } else {
            password = psdForShown;
        }

        String encry_type = "0";
        String submitPassword = password;
        boolean isEncrypt = false;

        Application application = SDK.getInstance().getApplication();
        if (application != null) {
            // Defaults to plain submission when the flag is absent or no Application is available.
            isEncrypt = CommonUtils.getBooleanFromMateData(application,
                    "FENDATRO_ACCOUNT_ENCRYPT",
                    false);
        }

        if (isEncrypt) {
            encry_type = "1";
            // encry_type "1" goes with the RSA-encrypted password; otherwise "0" goes with the raw
            // one.
            submitPassword = RSAUtils.encryptWithDefault(password);
        }

        // Chosen by the length of the prepared password: 32 characters gives 2, and anything else,
        // such as "abc123", gives 1.
        int type = password.length() == 32 ? 2 : 1;

        PostFormBuilder postFormBuilder = HttpUtils.getInstance().postBASE_URL();
        // The ticket is sent only when all three parts are non-empty; a partial ticket is left out
        // entirely.
        if (!TextUtils.isEmpty(auth_csession_id) && !TextUtils.isEmpty(auth_sig) && !TextUtils.isEmpty(auth_token)) {
            postFormBuilder.addParams("auth_csession_id", auth_csession_id);
            postFormBuilder.addParams("auth_sig", auth_sig);
            postFormBuilder.addParams("auth_token", auth_token);

        }
        // Shows a progress dialog with the "fendatro_logining" string while the form posts uname,
        // pwd, encry_type and type.
        postFormBuilder.addDo("login").isShowprogressDia(mActivity, true, mActivity.getString(RUtils.addRInfo(mActivity, "string", "fendatro_logining"))).addParams("uname", unameForShown).addParams("pwd", submitPassword).addParams("encry_type", encry_type).addParams("type", type + "").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

            @Override
            protected void onNext(LoginReturn results) {
                // A non-null info counts as success. Its result is stored in BaseInfo.loginReturn,
                // the last login is marked as an account login, and LoginControl receives the
                // prepared password rather than the RSA-encrypted submitPassword.
                if (results.getInfo() != null) {

                    BaseInfo.loginReturn = results;
                    SPUtils.put(mActivity, "FENDATRO_LAST_LOGIN_IS_ACCUNT", true);
                    LoginControl.getInstance().startFloatAndSaveAccount(mActivity, results, password, true, "1", "LOGIN_BY_ACCOUNT");
                } else {
                    ToastUtils.toastShow(mActivity, "登录失败");
                }
            }

            @Override
            protected void onErrorJavaBean(final LoginReturn loginReturn) {
                // Error responses that parse into a LoginReturn are handed to
                // AuthenticationNoticeDialogn.openFCM together with their info.
                AuthenticationNoticeDialogn.openFCM(mActivity, loginReturn, loginReturn.getInfo());
            }

        });
    }

    /**
     * 账号列表
     */
    protected void clickLoginMore() {

        // With no saved accounts, the arrow does nothing.
        if (mListForShown == null || mListForShown.size() < 1) { // 判断一下是否是空的用户list

            return;
        }

        // The popup is built lazily and dropped by the focus listeners, while the adapter and
        // ListView are created once and reused by every new popup.
        if (pop == null) { // 为空就初始化

            if (mAdapter == null) { // 为空初始化
                mAdapter = new LoginHistoryAdapter(); // 设置adapter
                mListView = new ListView(mActivity);
                mListView.setFooterDividersEnabled(true);
                mListView.setDivider(mActivity.getResources().getDrawable(RUtils.addRInfo("drawable", "fendatro_divider")));
                mListView.setHeaderDividersEnabled(true);
                // With header and footer dividers enabled, the empty header and footer views make
                // a divider appear above the first row and below the last one.
                mListView.addHeaderView(new View(mActivity));
                mListView.addFooterView(new View(mActivity));
                mListView.setAdapter(mAdapter);
            }
            Log.i("pop == null");
            // Width matches mLayout, and height is 3.5 times its height, truncated: a 100 px row
            // gives 350 px. This relies on mLayout having been laid out already.
            pop = new PopupWindow(mListView, mLayout.getWidth(), (int) (mLayout.getHeight() * 3.5)); // 给popupwindow设置长款和宽度
            pop.setOutsideTouchable(true);

            // A transparent ColorDrawable gives the popup a background, which together with
            // setOutsideTouchable lets a tap outside dismiss it.
            ColorDrawable drawble = new ColorDrawable(0);
            pop.setFocusable(true);
            pop.setBackgroundDrawable(drawble);
            pop.showAsDropDown(mLayout);
            // On any dismissal, including outside taps, the arrow icon switches back to the
            // dropdown image.
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    Log.i("isShow dismiss");
                    mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropdown_icon"));
                }
            });

            mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropup_icon"));

        } else {

            // When the popup already exists, a tap toggles it: it hides it if shown, or shows it
            // again with the up arrow.
            if (pop.isShowing()) {
                pop.dismiss();
            } else {
                Log.i("!isShow");
                pop.showAsDropDown(mLayout);
                mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropup_icon"));
            }
        }
    }

    /**
     * Reads mListForShown directly rather than keeping a copy, so rows always reflect the current
     * list.
     */
    class LoginHistoryAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // When a deletion empties the list, the refresh that follows dismisses the popup from
            // here.
            if (mListForShown.size() == 0) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
            return mListForShown.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null because getView takes entries straight from mListForShown.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            LoginInfo loginInfo = mListForShown.get(position);
            final String name = loginInfo.getU();
            final String password = loginInfo.getP();

            if (convertView == null) {
                convertView = mInflater.inflate(RUtils.addRInfo("layout", "fendatro_login_history_popup"), null);
                holder = new Holder();

                holder.iv_account = (ImageView) convertView.findViewById(RUtils.addRInfo("id", "iv_account"));
                holder.accountTextView = (TextView) convertView.findViewById(RUtils.addRInfo("id", "fendatro_history_account"));
                holder.iv_account_third = (ImageView) convertView.findViewById(RUtils.addRInfo("id", "fendatro_account_third"));
                holder.iv_del_account = (ImageView) convertView.findViewById(RUtils.addRInfo("id", "fendatro_iv_del_account"));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            if (null != holder) {
                // The row and all its child views take the row position as their id.
                convertView.setId(position);
                holder.setId(position);
                holder.accountTextView.setText(loginInfo.getU());

                ((View) holder.accountTextView.getParent()).setOnClickListener(new OnClickListener() {

                    // Choosing a row fills both fields. For cache-backed channels, it also deletes
                    // the account and saves it again so it moves to the top, then reloads and
                    // reverses the list in the same way as getHistroyAccountFromCache.
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        unameForShown = name;
                        psdForShown = password;
                        mET_Account.setText(name);

                        mET_PassWord.setText(password);
                        mET_PassWord.setSelection(password.length()); // 设置光标为最后。
                        if (isFendatro() && !isYybGuide) { // 重新放到最上面
                            // The icon and login way are read before the deletion, so the saved
                            // entry keeps them.
                            LoginInfo loginInfoCatched = LoginInfoUtils.getLoginInfoMatchedInCatch(name);
                            int iconId = loginInfoCatched.getIconId();
                            String loginWay = loginInfoCatched.getLoginWay();
                            LoginInfoUtils.delAccountFormCatch(mActivity, name);                // 删除账号

                            boolean isEncrypt = false;
                            Application application = SDK.getInstance().getApplication();
                            if (application != null) {
                                isEncrypt = CommonUtils.getBooleanFromMateData(application,
                                        "FENDATRO_ACCOUNT_ENCRYPT",
                                        false);
                            }

                            LoginBox loginBox;
                            // When encryption is on, the stored password is decrypted before it is
                            // saved again in the LoginBox.
                            if (isEncrypt) {
                                String passwordDecrypted = LoginInfoUtils.decryptePasswordIfEncryptEnable(password);
                                loginBox = new LoginBox(name, passwordDecrypted, loginWay, iconId);
                            } else {
                                loginBox = new LoginBox(name, password, loginWay, iconId);
                            }
                            LoginInfoUtils.saveLoginInfoToCache(getContext(), loginBox, true);    // 放到最上面
                            mListForShown = LoginInfoUtils.getLoginInfoFormCache(false);            // 重新获取list
                            Collections.reverse(mListForShown);
                        }
                        mAdapter.notifyDataSetChanged();                            // 刷新

                    }
                });
                // The row delete icon appears only when history comes from the local cache.
                if (isFendatro() && !isYybGuide) {
                    holder.iv_del_account.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_del_account.setVisibility(View.GONE);
                }


                holder.iv_del_account.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For other channels, the cache and the list stay untouched; only the
                        // fields may be cleared.
                        if (isFendatro()) {
                            LoginInfoUtils.delAccountFormCatch(mActivity, name);                // 删除账号
                            getHistroyAccountFromCache();
                        }
                        String lastLoginName = mET_Account.getText().toString().trim();
                        // If the deleted account is the one currently shown, compared after
                        // trimming, both fields are cleared.
                        if (name.equals(lastLoginName)) {
                            mET_Account.setText("");
                            mET_PassWord.setText("");
                        }

                        notifyDataSetChanged();
                    }
                });

                // An icon id of 0 means there is no third-party icon; INVISIBLE keeps the space so
                // the names stay aligned.
                if (loginInfo.getIconId() != 0) {
                    holder.iv_account_third.setImageResource(loginInfo.getIconId());
                    holder.iv_account_third.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_account_third.setImageResource(0);
                    holder.iv_account_third.setVisibility(View.INVISIBLE);
                }

                if (holder.iv_account != null) {
                    // Only in the isYybGuide mode does an entry with is_yyb equal to 1 get the yyb
                    // icon; every other entry gets the default user icon.
                    if (isYybGuide) {
                        if (1 == mListForShown.get(position).getIs_yyb()) {
                            holder.iv_account.setImageResource(RUtils.addRInfo("drawable", "fendatro_ic_account_yyb"));
                        } else {
                            holder.iv_account.setImageResource(RUtils.addRInfo("drawable", "fendatro_user"));
                        }
                    }
                }
            }
            return convertView;
        }

        class Holder {
            ImageView iv_del_account;
            TextView accountTextView;
            ImageView iv_account;
            ImageView iv_account_third;

            /**
             * Gives the same id to all four child views; if iv_account is missing from the layout,
             * this call fails.
             */
            void setId(int id) {
                accountTextView.setId(id);
                iv_account.setId(id);
                iv_account_third.setId(id);
                iv_del_account.setId(id);
            }
        }

    }

    /**
     * Turns a JSON array of objects into one LoginInfo for each key–value pair:
     * [{"a":"1","b":"2"},{"c":"3"}] gives three entries. If parsing fails, the error is logged,
     * and the entries built so far are returned.
     */
    public static List<LoginInfo> getLoginInfo(Context context, String str) {

        List<LoginInfo> datas = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(str);

            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.getJSONObject(i);
                JSONArray names = itemObject.names();
                if (names == null) {
                    continue;
                }
                for (int j = 0; j < names.length(); j++) {
                    LoginInfo info = new LoginInfo();
                    String name = names.getString(j);
                    String value = itemObject.getString(name);
                    info.setU(name);
                    info.setP(value);
                    datas.add(info);
                }

            }
        } catch (JSONException e) {
            Log.w("get infomap exception , e : " + e);
        }

        return datas;
    }

    /**
     * Reloads the history from the cache and fills both fields with the last login; the adapter is
     * not notified here.
     */
    public void reFleshData() {
        LoginInfo loginInfo = getHistroyAccountFromCache();
        mET_Account.setText(loginInfo.getU());
        mET_PassWord.setText(loginInfo.getP());
    }

    /**
     * True only when BaseInfo.gChannelId is "1" or "67"; gChannelId must be non-null here.
     */
    private boolean isFendatro() {
        return BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("67");
    }

    /**
     * 初始化滑动验证码
     */
    private void initVerification() {
        //1.初始化验证
        VerificationCodeManager verificationCodeManager = new VerificationCodeManager(mActivity, new VerifyAfterListern() {
            // A successful slide verification continues with the normal login, without ticket
            // fields; a failure does nothing.
            @Override
            public void verifySuccessfully() {
                startLogin();
            }

            @Override
            public void verificationFailed() {
            }
        });
        // Starts loading the slide verification; its result arrives later through the listener
        // above.
        verificationCodeManager.initLoad();
    }

}
