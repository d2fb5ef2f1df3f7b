/*
 * Drives the SDK login flow from one shared controller: diapatch reads manifest metadata and saved
 * preferences to choose between opening a login dialog by reflection, starting an OAuth or TABTAB
 * auto-login, or logging in with the stored account. Account logins post a "login" form through
 * HttpUtils; the response is stored in BaseInfo.loginReturn and handed to
 * startFloatAndSaveAccount, which reports it to SDK, dismisses the "logindialog" fragment, caches
 * credentials, starts the float view and fetches per-user config into BaseInfo's static fields.
 * Third-party logins first exchange an auth code through "extAuth" for an account name and
 * password, then reuse the same account login. Stored-account logins go through a loading popup
 * that may route through a web or code verification step before posting.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.OauthResp;
import com.fendatro.SDK;
import com.fendatro.TicketData;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.RegisterQuickDialog;
import com.fendatro.sdk.dialog.VerifyWebDialog;
import com.fendatro.sdk.dialog.callback.SwiAccountCallBack;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.hongbao.HBManager;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.login.register.CloseCallback;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginIntConfig;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.WxLogin;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.popwindows.SwiAccountLoadingPop;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.tabtab.TabTabCheckUtil;
import com.fendatro.sdk.utils.ClassExistUitls;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.utils.oauth.OauthCheckUtil;
import com.fendatro.sdk.verify.VerificationCodeManager;
import com.fendatro.sdk.verify.VerifyAfterListern;
import com.fendatro.sdk.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginControl {
    private static LoginControl mLoginControl;
    /**
     * Values sent under the "type" argument key to the LoginDialog fragment to choose its starting
     * page; diapatch sends PAGE_LOGIN_ACCOUNT, PAGE_LOGIN_PHONE or PAGE_FAST.
     */
    public static String PAGE_LOGIN_ACCOUNT = "PAGE_LOGIN_ACCOUNT";
    public static String PAGE_LOGIN_PHONE = "PAGE_LOGIN_PHONE";
    public static String PAGE_REGISTER = "PAGE_REGISTER";
    public static String PAGE_FAST = "PAGE_FAST";
    public static String PAGE_WEIXIN = "PAGE_WEIXIN";

    /**
     * Lazily creates the one shared instance; synchronized so concurrent first calls cannot build
     * two controllers.
     */
    public static synchronized LoginControl getInstance(){
        if (mLoginControl == null) mLoginControl = new LoginControl();
        return mLoginControl;
    }

    /**
     * Finishes any login response, successful or not. loginWay is saved under "login_way" first so
     * the next diapatch can pick the same route, and loginResult runs before the null check, so it
     * is called for failures too. The loading dialog is cancelled in both cases.
     */
    public void startFloatAndSaveAccount(Activity activity, LoginReturn results, String password, boolean isSave, String channelId, String loginWay){
        SPUtils.put(SDK.getInstance().application,"login_way", loginWay);
        SDK.getInstance().loginResult(activity, results, loginWay);
        LoadingDialog.cancelDialogForLoading();
        if (results.getInfo() == null) { // A response without info is a failed login; loginResult has reported it.
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        Fragment fragment = manager.findFragmentByTag("logindialog");
        // Dismisses with state loss allowed so the call does not throw if the activity has already
        // saved its state when the network callback arrives.
        if (fragment != null) ((DialogFragment)fragment).dismissAllowingStateLoss();
        String userName = results.getInfo().getUname();
        LoginBox loginBox = null;
        // A cached entry for the same user keeps its existing icon id; otherwise the
        // activity-based constructor builds a new box.
        LoginInfo loginInfoCache = LoginInfoUtils.getLoginInfoMatchedInCatch(userName);
        if (loginInfoCache != null){
            loginBox = new LoginBox(userName,password, loginWay, loginInfoCache.getIconId());
        }else {
            loginBox = new LoginBox(activity,userName,password, loginWay);
        }
        // Credentials are cached only when both name and password are non-empty and the channel id
        // is "1" or "68"; isSave is passed through to the cache helper. Example: channel "5" logs
        // in normally but nothing is stored.
        if (!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(password)&& (channelId.equals("1") || channelId.equals("68"))){
            LoginInfoUtils.saveLoginInfoToCache(activity,loginBox,isSave);
        }
        FloatView.getInstance().startFloatView(activity);
        // The config request is asynchronous; the welcome toast below is shown without waiting for
        // it.
        getInitConfig(activity, userName);
        View view = LayoutInflater.from(activity).inflate(RUtils.addRInfo("layout","fendatro_dialog_swiaccountloading"), null);//显示的内容
        TextView fendatro_tv_loading_text = view.findViewById(RUtils.addRInfo("id","fendatro_tv_loading_text"));
        // Builds a custom top-aligned toast from the loading layout, greeting the user by name.
        fendatro_tv_loading_text.setText("亲爱的"+userName+",欢迎回来");
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.TOP,0,0);//设置显示位置及坐标
        toast.setView(view);
        toast.show();
    }

    // 密码长度为32时 type 为 2，否则为 1
    public void autoLoginByRegister(Context context,String account,String password,boolean isInput,
                                    String channelId, String phpsessid){
        // Called after registration: logs in with the new account, stores the response, then shows
        // the quick-register dialog and only finishes the login (float view, caching, toast) once
        // that dialog reports closed. The savepsd preference, default true, decides whether
        // credentials are remembered. context must be an Activity, since it is cast for the
        // dialogs.
        try {
            int type = password.length()==32?2:1;
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("login")
                    .addParams("uname",account)
                    .addParams("pwd",password)
                    .addParams("phpsessid",phpsessid)
                    .addParams("type",""+type)
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn results) {
                            // A response with null info is treated as failure here and only shows
                            // a toast; startFloatAndSaveAccount is not reached.
                            if (results.getInfo() != null){
                                BaseInfo.loginReturn = results;
                                RegisterQuickDialog.startDialog((Activity) context, results.getInfo().getUname(), password, new CloseCallback() {
                                    @Override
                                    public void onClosed() {
                                        startFloatAndSaveAccount(
                                                (Activity) context, results, password,
                                                (boolean) SPUtils.get(context, "savepsd", true), channelId,"LOGIN_BY_ACCOUNT");
                                    }
                                });
                            }else {
                                ToastUtils.toastShow(context, "登录失败");
                            }
                        }
                        @Override
                        protected void onErrorAfterToast(int ret, String msg, String requestId) {
                            // Clears the loading dialog on error so the UI is not left blocked.
                            LoadingDialog.cancelDialogForLoading();
                        }

                        @Override
                        protected void onErrorJavaBean(LoginReturn loginReturn) {
                            // Error responses that parse into a LoginReturn are passed, with their
                            // info, to AuthenticationNoticeDialogn.openFCM.
                            AuthenticationNoticeDialogn.openFCM((Activity)context,loginReturn,loginReturn.getInfo());
                        }
                    });
        } catch (Exception e){
            // Any exception while building or sending the request is printed and swallowed; no
            // callback reaches the caller.
            e.printStackTrace();
        }
    }

    /**
     * 根据配置选择登录方式：打开登录界面或自动登录
     * @param activity
     */
    public void diapatch(Activity activity, String channelId) {
        // Removes any float view before the activity check, so none stays visible while a new
        // login UI may be shown.
        FloatView.getInstance().onDestroyFloatView();
        if (activity == null || activity.isFinishing()){
            Log.i("activity is null or isFinishing");
            return;
        }

        // When FENDATRO_USE_FAST_LOGIN is true in metadata, this method opens nothing.
        boolean useFastLogin = CommonUtils.getBooleanFromMateData(activity, "FENDATRO_USE_FAST_LOGIN", false);
        if (useFastLogin) {
            return;
        }

        // The FENDATRO strategy branch always returns, so the one-key and saved login_way logic below
        // runs only for other strategies. Inside it, a WX app id takes precedence over a TABTAB
        // client id.
        String strategy = CommonUtils.getStringFromMateData(activity, "FENDATRO_STRATAGE");
        if (strategy.equalsIgnoreCase("FENDATRO")) {
            String wxappid = CommonUtils.getStringFromMateData(activity, "FENDATRO_WXAPPID");
            if (!TextUtils.isEmpty(wxappid)) {
                // ThirdLogin sets TENCENT_AUTO_LOGIN false when the extAuth call fails, so a
                // failed third-party login falls back to the select dialog on the next dispatch.
                boolean isAutoLogin = (boolean) SPUtils.get(activity, "TENCENT_AUTO_LOGIN", false);
                if (isAutoLogin){
                    OauthCheckUtil.getInstance().login(activity);
                } else {
                    // LoginSelectDialog uses its own tag, so startFloatAndSaveAccount, which looks
                    // only for "logindialog", does not dismiss it.
                    openLoginDialog(activity, "com.fendatro.sdk.login.LoginSelectDialog", "LoginSelectDialog", null);
                }
            } else if (!TextUtils.isEmpty(CommonUtils.getStringFromMateData(activity, "FENDATRO_TABTAB_CLIENT_ID"))) {
                boolean isAutoLogin = (boolean) SPUtils.get(activity, "TABTAB_AUTO_LOGIN", false);
                if (isAutoLogin){
                    TabTabCheckUtil.getInstance().login(activity);
                } else {
                    // No cached account opens the account page; any cached account opens the fast
                    // page.
                    if (LoginInfoUtils.accountInCacheIsEmpty()){
                        openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", new HashMap<String,String>(){
                            {put("type",PAGE_LOGIN_ACCOUNT);}
                        });
                    }else{
                        openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", new HashMap<String,String>(){
                            {put("type",PAGE_FAST);}
                        });
                    }
                }
            } else {
                // Same cache check as the TABTAB branch, but with no cached account the dialog
                // starts on the phone page instead.
                Map<String, String> bundlemap = new HashMap<>();
                if (!LoginInfoUtils.accountInCacheIsEmpty()) {
                    bundlemap.put("type",PAGE_FAST);
                }else{
                    bundlemap.put("type", PAGE_LOGIN_PHONE);
                }
                openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", bundlemap);
            }
            return;
        }

        // One-key login needs both an app id and a key from the application metadata; an empty
        // value or "0" for either skips the one-key logic, leaving only auto-login or the plain
        // dialog.
        String oneKeyLoginAppid = CommonUtils.getStringFromMateData(SDK.getInstance().application, "FENDATRO_ONEKEY_APPID");
        String oneKeyLoginAppkey = CommonUtils.getStringFromMateData(SDK.getInstance().application, "FENDATRO_ONEKEY_KEY");
        if (TextUtils.isEmpty(oneKeyLoginAppid) || oneKeyLoginAppid.equals("0")
                || TextUtils.isEmpty(oneKeyLoginAppkey) || oneKeyLoginAppkey.equals("0")) {
            // isautologin is set false when the user picks switch-account in the loading popup.
            boolean isAutoLogin = (boolean) SPUtils.get(activity, "isautologin", false);
            if (isAutoLogin){
                // loginInternal still requires stored credentials and a cached account before it
                // skips the dialog.
                loginInternal(activity, channelId,"LOGIN_BY_ONEKEY");
            } else {
                openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", null);
            }
            return;
        }

        // login_way is the route saved by startFloatAndSaveAccount on the last login; empty means
        // none has been saved yet.
        String loginWay = (String) SPUtils.get(activity,"login_way","");
        if (TextUtils.isEmpty(loginWay)){

            // Without init data this returns without showing any login UI.
            if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) return;

            Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
            // The one-key dialog needs the server flag, emulator info with virtual == 1, and the
            // OneKeyLoginDialog class being present, since openLoginDialog creates it by
            // reflection.
            if (infoBean.getCan_one_click_login() == 1 && (BaseInfo.emulator != null && BaseInfo.emulator.getVirtual() == 1) && ClassExistUitls.isClassExist("com.fendatro.sdk.login.OneKeyLoginDialog")){
                Map<String,String> map = new HashMap<>();
                // Passed as a string because openLoginDialog copies only string values into the
                // bundle.
                map.put("isOpenLoginDialog","true");
                openLoginDialog(activity, "com.fendatro.sdk.login.OneKeyLoginDialog", "onekeylogindialog", map);
            } else {
                openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", null);
            }
        }else if (loginWay.equals("LOGIN_BY_ONEKEY")) {
            boolean isAutoLogin = (boolean) SPUtils.get(activity, "isautologin", false);

            // After a one-key login the one-key dialog is shown again only when auto-login is off;
            // can_one_click_login is not checked on this path.
            if (!isAutoLogin && (BaseInfo.emulator != null && BaseInfo.emulator.getVirtual() == 1) && ClassExistUitls.isClassExist("com.fendatro.sdk.login.OneKeyLoginDialog")){
                Map<String,String> map = new HashMap<>();
                map.put("isOpenLoginDialog","true");
                openLoginDialog(activity, "com.fendatro.sdk.login.OneKeyLoginDialog", "onekeylogindialog", map);
            } else if (isAutoLogin){
                loginInternal(activity, channelId,"LOGIN_BY_ONEKEY");
            } else {
                openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", null);
            }
        } else {
            // Any other saved route, including LOGIN_BY_WECHAT, is retried as an account login
            // with the stored credentials.
            loginInternal(activity, channelId,"LOGIN_BY_ACCOUNT");
        }
    }

    /**
     * Auto-login runs only when the flag is set, both stored values are non-empty and the account
     * is found in the login cache; any miss opens the plain login dialog.
     */
    private void loginInternal(Activity activity, String channelId, String loginWay) {
        String account = RUtils.getStringKeyForValue(activity, "fendatro_account");
        String password = RUtils.getStringKeyForValue(activity, "fendatro_password");
        boolean isAutoLogin = (boolean) SPUtils.get(activity, "isautologin", false);
        if (isAutoLogin && !TextUtils.isEmpty(account)
                && !TextUtils.isEmpty(password) && LoginInfoUtils.hasAccountFormCache(account)) {
            loginThroughVerify(activity, channelId, loginWay);
        }else {
            openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", null);
        }

    }

    /**
     * Shows a DialogFragment under tag, reusing one already registered under that tag so repeated
     * calls do not stack dialogs. New instances come from className by reflection; map entries
     * become string arguments only for a new instance, and a reused one keeps its old arguments.
     */
    private void openLoginDialog(Activity activity, String className, String tag, Map<String,String> map) {
        Log.i("openLoginDialog , className = " + className + ", tag = " + tag);
        FragmentManager manager = activity.getFragmentManager();
        DialogFragment dialogFragment = null;
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
        } else {
            try {
                Class<?> c = Class.forName(className);
                dialogFragment = (DialogFragment) c.newInstance();
                if (map!= null && !map.entrySet().isEmpty()){
                    Set<Map.Entry<String, String>> sets = map.entrySet();
                    Bundle bundle = new Bundle();
                    for (Map.Entry<String, String> entry : sets) {
                        bundle.putString(entry.getKey(),entry.getValue());
                    }
                    dialogFragment.setArguments(bundle);
                }
            } catch (Exception e) {
                // A missing class or failed instantiation leaves dialogFragment null, so nothing
                // is shown.
                Log.i(e.getMessage()+"\n此为反射一键登录控件,反射失败属于逻辑业务,无需关注");
            }
        }

        // Adds only a fragment that is not already added, visible or being removed, so an existing
        // dialog is not added twice.
        if (dialogFragment != null && !dialogFragment.isAdded() && !dialogFragment.isVisible() && !dialogFragment.isRemoving()) {
            // On API 24+ the add commits synchronously; older versions commit and then flush
            // pending transactions, so in both cases the fragment is attached when this method
            // returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                manager.beginTransaction().add(dialogFragment, tag).commitNowAllowingStateLoss();
            } else {
                manager.beginTransaction().add(dialogFragment, tag).commitAllowingStateLoss();
                manager.executePendingTransactions();
            }
        }
    }

    /**
     * Shows a loading popup whose callbacks either log in (timeOutLogin) or let the user switch
     * account (swiAccount). Credentials are read again when the callback fires rather than passed
     * in.
     */
    private void loginThroughVerify(final Activity activity, final String channelId, final String loginWay) {
        SwiAccountLoadingPop swiAccountLoadingPop = new SwiAccountLoadingPop(activity);
        swiAccountLoadingPop.setswiAccountCallBack(new SwiAccountCallBack() {
            @Override
            public void timeOutLogin() {
                final String uname = RUtils.getStringKeyForValue(activity, "fendatro_account");
                final String psd = RUtils.getStringKeyForValue(activity, "fendatro_password");
                // Without init data no request is sent and the callback ends here.
                if (BaseInfo.initialation == null) return;

                if (BaseInfo.initialation.getInfo() == null) return;
                Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();

                // Flag 1 with check type 1 and a URL opens a non-cancellable web check whose
                // session id, sig and token are sent with the login; check type 2 uses the code
                // verifier and logs in without them. Both verified paths report LOGIN_BY_ACCOUNT,
                // while flag 0 logs in directly with the original loginWay.
                if (infoBean.getCheck_login_virtual() == 1 && infoBean.getVirtual_check_type() == 1 && !TextUtils.isEmpty(infoBean.getCheck_login_virtual_url())) {
                    VerifyWebDialog verifyWebDialog = new VerifyWebDialog(infoBean.getCheck_login_virtual_url(), new VerifyWebDialog.ITicketDataResult() {
                        @Override
                        public void onTicketData(TicketData data) {
                            loginInternal(activity, uname, psd, data.getCsession_id(), data.getSig(), data.getToken(), "LOGIN_BY_ACCOUNT");
                        }
                    });
                    verifyWebDialog.show(activity.getFragmentManager(), "verifyDialog");
                    verifyWebDialog.setCancelable(false);
                } else if (infoBean.getCheck_login_virtual() == 1 && infoBean.getVirtual_check_type() == 2) {
                    VerificationCodeManager verificationCodeManager = new VerificationCodeManager(activity, new VerifyAfterListern() {
                        @Override
                        public void verifySuccessfully() {
                            loginInternal(activity, uname, psd, "LOGIN_BY_ACCOUNT");
                        }

                        @Override
                        public void verificationFailed() {

                        }
                    });
                    // initLoad starts the code check; login proceeds only from verifySuccessfully.
                    verificationCodeManager.initLoad();
                } else if (infoBean.getCheck_login_virtual() == 0) {
                    loginInternal(activity, uname, psd, loginWay);
                }
            }

            @Override
            public void swiAccount() {
                FloatView.getInstance().onDestroyFloatView();
                // Clears the auto-login flag so the dispatch that follows opens a dialog. Without
                // this, loginInternal would log straight back in with the stored account. Builds
                // with FENDATRO_ISTENCENT skip the dispatch.
                SPUtils.put(activity, "isautologin", false);
                boolean isTencent = CommonUtils.getBooleanFromMateData(activity, "FENDATRO_ISTENCENT");
                if (!isTencent) {
                    diapatch(activity, channelId);
                }
            }
        });
        swiAccountLoadingPop.setOutsideTouchable(false);
        swiAccountLoadingPop.showPop();
    }

    /**
     * Account login without verification tokens; the null auth values are left out of the form by
     * the full overload.
     */
    final void loginInternal(final Activity activity, String uname, String psd, String loginWay) {
        loginInternal(activity, uname, psd, null, null, null, loginWay);
    }

    /**
     * Posts the login form; the three auth params are added only when all three are non-empty, so
     * a partial set is dropped entirely. type follows the same 32-character rule as
     * autoLoginByRegister. Success always calls startFloatAndSaveAccount with isSave true and
     * BaseInfo.gChannelId rather than a caller's channel.
     */
    final void loginInternal(final Activity activity, String uname, final String psd, String auth_csession_id,
                             String auth_sig, String auth_token, final String loginWay) {
        int type = psd.length() == 32 ? 2 : 1;
        PostFormBuilder postFormBuilder = HttpUtils.getInstance().postBASE_URL();
        if (!TextUtils.isEmpty(auth_csession_id) && !TextUtils.isEmpty(auth_sig) && !TextUtils.isEmpty(auth_token)) {
            postFormBuilder.addParams("auth_csession_id", auth_csession_id);
            postFormBuilder.addParams("auth_sig", auth_sig);
            postFormBuilder.addParams("auth_token", auth_token);
        }
        postFormBuilder
                .addDo("login")
                .addParams("uname", uname)
                .addParams("pwd", psd)
                .addParams("type", "" + type)
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn results) {
                        // Stored even when info is null; startFloatAndSaveAccount then handles the
                        // failure case.
                        BaseInfo.loginReturn = results;
                        LoginControl.getInstance().startFloatAndSaveAccount(activity, results, psd, true, BaseInfo.gChannelId, loginWay);
                    }

                    @Override
                    protected void onErrorAfterToast(int ret, String msg, String requestId) {
                        LoadingDialog.cancelDialogForLoading();
                    }

                    @Override
                    protected void onErrorJavaBean(LoginReturn loginReturn) {
                        AuthenticationNoticeDialogn.openFCM(activity,loginReturn,loginReturn.getInfo());
                    }
                });
    }

    /**
     * Fetches per-user activity config after login and copies it into BaseInfo static fields; no
     * error handler is overridden here, so on failure this code leaves those fields unchanged.
     */
    private void getInitConfig(final Activity activity, String uname) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("loginInitConfig")
                .addParams("uname", uname)
                .build()
                .execute(new CallBackAdapter<LoginIntConfig>(LoginIntConfig.class) {
                    @Override
                    protected void onNext(LoginIntConfig loginIntConfig) {
                        BaseInfo.activity_status = loginIntConfig.getData().getActivity_status();

                        // status and sdk_show_type arrive as strings and are stored as ints.
                        BaseInfo.status = Integer.parseInt(loginIntConfig.getData().getActivity_data().getStatus());
                        BaseInfo.sdk_show_type = Integer.parseInt(loginIntConfig.getData().getActivity_data().getSdk_show_type());
                        BaseInfo.activity_url = loginIntConfig.getData().getActivity_data().getUrl();
                        BaseInfo.logo_url_big = loginIntConfig.getData().getActivity_data().getLogo_url_big();
                        BaseInfo.logo_url_big_red = loginIntConfig.getData().getActivity_data().getLogo_url_big_red();
                        BaseInfo.logo_url_small = loginIntConfig.getData().getActivity_data().getLogo_url_small();
                        BaseInfo.logo_url_small_red = loginIntConfig.getData().getActivity_data().getLogo_url_small_red();
                        BaseInfo.logo_name = loginIntConfig.getData().getActivity_data().getLogo_name();
                        BaseInfo.activity_type = loginIntConfig.getData().getActivity_data().getType();

                        // 登录初始化信息中拿到反馈的通用状态与url
                        BaseInfo.feedback_status = loginIntConfig.getData().getWork_feedback_status();
                        BaseInfo.feedback_url = loginIntConfig.getData().getWork_feedback_url();

                        // Replaces the internal IMEI list before the images are downloaded.
                        addInternalImei(loginIntConfig);

                        // 下载红包相关图片
                        HBManager hbManager = new HBManager();
                        hbManager.downloadImg();
                    }
                });
    }

    /**
     * Replaces the contents of BaseInfo.internal_imei in place, so any holder of the same list
     * reference sees the new values. Example: [a, b] with a server list of [c] leaves [c].
     */
    private void addInternalImei(LoginIntConfig loginIntConfig) {
        List<String> internal_imei = BaseInfo.internal_imei;
        if (internal_imei.size() > 0) {
            internal_imei.clear();
        }
        BaseInfo.internal_imei.addAll(loginIntConfig.getData().getInternal_imeis());
    }


    /**
     * 第三方登录接口回调
     * @param oauthResp
     */
    public void ThirdLogin(final Context ctx, OauthResp oauthResp) {
        // Builds the extension payload: login type 259 sends a JSON object with kid and mac_key
        // taken from the open id and access token; every other type sends an object holding only
        // code. If JSON building fails, code stays empty.
        String code = "";
        String loginType = "";
        if (oauthResp.getLoginType() == 259) {
            code = "{\"kid\":\"" + oauthResp.getOpenId() + "\",\"mac_key\":\"" + oauthResp.getAccessToken() + "\"}";
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code",oauthResp.getWxRespCode());
                code = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Maps the numeric login type to the name sent to extAuth: 257 "wx", 258 "qq", 259
        // "taptap"; any other type yields null from the map.
        Map<Integer, String> loginTypeMap = new HashMap<Integer, String>() {
            {
                put(257, "wx");
                put(258, "qq");
                put(259, "taptap");
            }
        };
        loginType = loginTypeMap.get(oauthResp.getLoginType());

        Log.i("loginType = " + loginType);

        HttpUtils.getInstance().postBASE_URL().addDo("extAuth")
                .addParams("loginType", loginType)
                .addParams("extension", code)
                .build()
                .execute(new CallBackAdapter<WxLogin>(WxLogin.class) {
                    @Override
                    protected void onNext(WxLogin wxLogin) {
                        // extAuth returns an account name and password (getP), which feed a normal
                        // account login recorded as LOGIN_BY_WECHAT for every provider type; ctx
                        // is cast to Activity.
                        WxLogin.InfoDTO infoDTO = wxLogin.getInfo();
                        String loginWay = "LOGIN_BY_WECHAT";
                        loginInternal((Activity) ctx,infoDTO.getUname(),infoDTO.getP(),loginWay);
                    }

                    @Override
                    protected void onErrorAfterToast(int ret, String msg, String requestId) {
                        // Clearing TENCENT_AUTO_LOGIN makes the next diapatch show the select
                        // dialog instead of retrying the third-party login.
                        SPUtils.put(ctx,"TENCENT_AUTO_LOGIN", false);
                        SPUtils.put(ctx,"TENCENT_AUTO_WX", false);
                    }
                });
    }
}
