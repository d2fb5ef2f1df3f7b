/*
 * Acts as the single entry point a game calls to start the SDK, log in, pay, log out, exit and
 * forward Activity lifecycle events. Start-up is a chain of callbacks: initSDK → cloud-game check
 * or agreement dialog → getMdid → init → switchDomain → permission handling → initConfig →
 * versionUpdate, whose done callback reports the init result. mSDKListener, registered with SDK in
 * init, turns numeric result codes into calls on the game's SDKCallBack. State is held in the
 * singleton's fields and in the static BaseInfo values that init, initPlatform, the cloud-game
 * branches and getIpv fill in. Login and pay first ask the server which platform to use, then hand
 * off to the SDK's own flows or to UserPlugin and PayPlugin.
 */
package com.fendatro.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.fendatro.DoMain;
import com.fendatro.OauthResp;
import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.SDKCallBack;
import com.fendatro.SDKListener;
import com.fendatro.ad.AdPamramJecter;
import com.fendatro.advert.common.sdk.SdkUserInfo;
import com.fendatro.advert.common.util.HardWareUtil;
import com.fendatro.demo.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.heartmodule.HeartManage;
import com.fendatro.json.JsonUtils;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.oaid.OaidUtils;
import com.fendatro.plugin.PayPlugin;
import com.fendatro.plugin.UserPlugin;
import com.fendatro.sdk.activity.ChooseLoginTypeActivity;
import com.fendatro.sdk.agreement.AgreementUtil;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.ExitDiglog;
import com.fendatro.sdk.dialog.PayDialog;
import com.fendatro.sdk.dialog.PayDialogZFB;
import com.fendatro.sdk.dialog.ShowDefaultDialog;
import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.login.LoginControl;
import com.fendatro.sdk.login.ReLogin;
import com.fendatro.sdk.login.fastlogin.FastLogin;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.Emulator;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.IPV;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.LoginType;
import com.fendatro.sdk.model.NewsResult;
import com.fendatro.sdk.model.PayOrderResult;
import com.fendatro.sdk.model.PayTypeResult;
import com.fendatro.sdk.model.ReportResult;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.http.CallbackAction;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.media.utils.permission.Permission;
import com.fendatro.sdk.permission.PermissionDataManager;
import com.fendatro.media.utils.permission.Permissions;
import com.fendatro.media.utils.permission.PermissionsObserver;
import com.fendatro.sdk.scan.ScanCodeManage;
import com.fendatro.sdk.sql.MyDatabaseHelper;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.tabtab.TabTabCheckUtil;
import com.fendatro.sdk.usercenter.UserCenterManage;
import com.fendatro.sdk.utils.CheckNeedPermissionStateUtils;
import com.fendatro.sdk.utils.ClassInvokeUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.MediaUtils;
import com.fendatro.sdk.utils.RSAUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.utils.cloudgame.CloudGameUtil;
import com.fendatro.sdk.utils.crash.CrashUtil;
import com.fendatro.sdk.utils.oauth.OauthCheckUtil;
import com.fendatro.sdk.utils.phoneverify.PhoneCheckUtil;
import com.fendatro.sdk.utils.phoneverify.PhoneVerifyResp;
import com.fendatro.sdk.utils.phoneverify.VerifyModel;
import com.fendatro.sdk.versionupdates.VersionUpdateManager;
import com.fendatro.sdk.widget.LoadingDialog;
import com.fendatro.sdk.worker.QueryWorker;
import com.fendatro.tabtab.projo.TabTabResp;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton. It holds the state of one init-to-destroy session: the bound Activity,
 * the login platform flag, the pending-order guard and the init flag.
 */
public class ConnectSDK {

    public ConnectSDK(){}

    /**
     * Created on the first getInstance() call. The check is not synchronized, so the first call is
     * expected on one thread.
     */
    private  static ConnectSDK mInstance;

    /**
     * True while a get_oi order request is in flight. sdkPay refuses a second order until one of
     * its three callbacks clears the flag.
     */
    private boolean isGetOreder = false;

    /**
     * Static, so getSDKCallBack() can reach the game's callback without the instance. It is set in
     * init, and each result switch in mSDKListener dereferences it.
     */
    private static SDKCallBack mSDKCallBack;


    /**
     * The Activity passed to initSDK. onActivityResult and the announcement after login use it, so
     * it must be set before those run.
     */
    private Activity mActivity;

    /**
     * Class name of the init Activity. sdkLogin compares it against the login Activity and rejects
     * a different class; while it is null that check is skipped.
     */
    private String activityName;

    private boolean isCloudLocal = false;

    /**
     * Set only when result code 1 goes through mSDKListener. sdkLogin refuses to run until then.
     */
    private boolean isInited = false;

    private QueryWorker queryWorker;

    private boolean isPerformGetOaid = false,isPerformCheckEmulator = false;

    private PermissionDataManager permissionDataManager;


    public static ConnectSDK getInstance(){
        if(mInstance == null){
            mInstance = new ConnectSDK();
        }

        return mInstance;
    }

    /**
     * Creates the order-query worker named "queryworker" on first use and returns the same
     * instance after that. Both initDb and startQueryWorker start it only when it is not already
     * started.
     */
    public QueryWorker getQueryWorker() {
        if(queryWorker == null){
            queryWorker = new QueryWorker("queryworker");
        }

        return queryWorker;
    }

    /**
     * Posts a fixed "last step" marker to the error-log URL. onAuthResult calls it just before
     * every login callback to the game, on success and on failure. Both the response and any error
     * are ignored, so it never delays or changes the callback.
     */
    private void lastStepBeforeCallbackUpLoad(){
        HttpUtils.getInstance().post()
                .url(BaseService.getURL_ERRORLOG())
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

    /**
     * On the cloud-game path the agreement dialog is skipped: getMdid is called straight away, but
     * only when the cloud init succeeds. Each other outcome, and every non-cloud launch, goes
     * through showAgreementDialog, which reaches getMdid only after the user finishes it.
     * BaseInfo.cloudGame is set first because later steps (getLoginType, sdkPay, sdkExit,
     * sdkLogout, versionUpdate) branch on it.
     */
    public void initSDK(final Activity activity, final Bundle savedInstanceState, final SDKCallBack listener){
        BaseInfo.cloudGame = CloudGameUtil.getInstance().isCloudGame(activity.getApplication());
        if(MediaUtils.isJrtt(activity) && BaseInfo.cloudGame){
            LogReportUtils.getDefault().onCreateReport(activity);
            CloudGameUtil.getInstance().init(activity.getApplication(), new CloudGameUtil.ICloudInitCallback() {
                @Override
                public void onFinish(boolean isSuccess) {
                    if(isSuccess){
                        // The device info from the cloud environment replaces the identifiers that
                        // would otherwise be read from the device. Both IP fields get the same
                        // address, and the uuid becomes android_id + "-" + did. If deviceInfo is
                        // null these fields keep their previous values and init still goes on.
                        CloudGameUtil.CloudGameDeviceInfo deviceInfo =CloudGameUtil.getInstance().getDeviceInfo();
                        if(deviceInfo!=null){

                            BaseInfo.gIdfa = deviceInfo.getIdfa();
                            BaseInfo.gOAId = deviceInfo.getOaid();
                            BaseInfo.ipv6 = deviceInfo.getIp();
                            BaseInfo.ipv4 = deviceInfo.getIp();
                            BaseInfo.gImei = deviceInfo.getDid();

                            CommonUtils.setUuid(deviceInfo.getAndroid_id() + "-" + BaseInfo.gImei);

                            BaseInfo.cloud_info = deviceInfo.getCloud_data();
                        }
                        getMdid( activity,null,savedInstanceState, listener);

                    }else{
                        showAgreementDialog(activity,null,savedInstanceState, listener);
                    }
                }

                @Override
                public void onLocalSense() {
                    showAgreementDialog(activity,null,savedInstanceState, listener);
                }

                @Override
                public void onPluginInitFail() {
                    showAgreementDialog(activity,null,savedInstanceState, listener);
                }

                @Override
                public void onEvnDisable() {
                    showAgreementDialog(activity,null,savedInstanceState, listener);
                }
            });
        }else{
            showAgreementDialog(activity,null,savedInstanceState, listener);
        }
    }

    /**
     * Starts an asynchronous OAID lookup, then calls init at once without waiting for it. Steps in
     * init that run before onGetOaid fires see whatever BaseInfo.gOAId held before: empty, or the
     * cloud value.
     */
    private void getMdid(final Activity activity, final Fragment fragment, final Bundle savedInstanceState, final SDKCallBack listener){
        OaidUtils.getInstance().initOaid(SDK.getInstance().getApplication());
        OaidUtils.getInstance().getOaid(activity, new OaidUtils.OaidCallback() {
            @Override
            public void onGetOaid(String oaid) {
                Log.i("oaid = " + oaid);

                // Overwrites any OAID copied from the cloud device info, because this callback
                // runs after the cloud branch has already filled BaseInfo.
                BaseInfo.gOAId = oaid;

                setWzAwardOaid(activity, oaid);
            }
        });

        init(activity, fragment, savedInstanceState, listener);
    }

    /**
     * Copies the channel ids, OAID, trace id, the fixed SDK version string and code, the package
     * agent/site ids and the media site id into the shared SdkUserInfo. It runs each time an OAID
     * arrives, so these values are refreshed together.
     */
    private void setWzAwardOaid(final Activity activity, String oaid) {

        String agentId = CommonUtils.getAgentId(activity);
        String siteId = CommonUtils.getSiteId(activity);

        SdkUserInfo.provide().setAgentId(agentId);
        SdkUserInfo.provide().setSiteId(siteId);
        SdkUserInfo.provide().setmOaid(oaid);

        SdkUserInfo.provide().setTraceId(BaseService.getTrace_id());
        SdkUserInfo.provide().setSdk_version("1.9.2");
        SdkUserInfo.provide().setSdk_version_code(CommonUtils.getSdkVersionInt());
        SdkUserInfo.provide().setPack_agent_id(CommonUtils.getPackageAgentId(activity));
        SdkUserInfo.provide().setPack_site_id(CommonUtils.getPackageSiteId(activity));
        SdkUserInfo.provide().setMedia_site_id(BaseInfo.media_site_id);

    }

    /**
     * The steps run in this order: store the Activity and callback, register mSDKListener, check
     * the app-id and app-key metadata, load the platform ids, add the relogin HTTP action, set up
     * domains, start emulator detection, and finally switchDomain, which carries start-up on
     * asynchronously. initPlatform must come before any step that reads BaseInfo.gAppId or
     * gChannelId.
     */
    private void init(final Activity activity, Fragment fragment, Bundle savedInstanceState, SDKCallBack listener){
        this.mActivity = activity;
        BaseInfo.gContext = mActivity;
        this.activityName = activity.getClass().getName();
        mSDKCallBack = listener;

        SDK.getInstance().setSDKListener(mSDKListener);
        SDK.getInstance().setContext(activity);

        // If the app id or key is missing, a blocking dialog appears whose only button finishes
        // the Activity. The calls below still run.
        paramsWarnning(activity);

        initPlatform(activity);

        addHttpAction();

        BaseService.initDomain();

        checkEmualator(activity);

        switchDomain(activity);

    }


    /**
     * Appends a ReLogin action to the SDK's shared list of callback actions. Each call adds
     * another entry, so this is tied to init running once per initSDK.
     */
    private void addHttpAction() {
        List<CallbackAction> actions = SDK.getInstance().getCallbackActions();
        actions.add(new ReLogin());
    }

    /**
     * Maps the SDK's numeric result codes onto the game's SDKCallBack. Code 1 is init success, 2
     * init failure, 8 logout, 10/11/33 pay success/fail/cancel, 34 exit, 36 extension data and 37
     * a logout passed straight through.
     */
    private SDKListener mSDKListener = new SDKListener() {

        @Override
        public void onResult(int code,String message) {
            Log.i("code : " + code + ",message : " + message);

            // On an official channel, once Constants.ISPAYCALLBACK is true, further codes 10, 11
            // and 33 are dropped. For example, channel "1" with code 33 after a forwarded code 10
            // is swallowed, so the game sees one pay result per order.
            if(isOfficalPayCallBack(code)){

                Log.e("pay not callback,return");
                return;
            }

            switch (code) {
                // Case 1 has no break: it sets isInited and then falls into case 2, so init
                // success and init failure both reach onInitResult with their own code.
                case 1:
                    isInited = true;
                case 2:
                    mSDKCallBack.onInitResult(code);
                    break;
                case 8:
                    // A logout clears both auto-login preferences, reports the logout, empties the
                    // temporary session id, removes the float view and clears third-party
                    // auto-login. All of this happens before the game is told, so a new login
                    // starts from a clean state.
                    SPUtils.put(SDK.getInstance().application,"isautologin", false);

                    SPUtils.put(SDK.getInstance().application,"TENCENT_AUTO_LOGIN", false);

                    LogReportUtils.getDefault().onLogoutReport();

                    LogReportUtils.getDefault().onEventReport(8);

                    BaseInfo.tempPhpsessid = "";
                    FloatView.getInstance().onDestroyFloatView();
                    OauthCheckUtil.getInstance().clearAutoLogin(BaseInfo.gContext);

                    setUserInfoNull();
                    mSDKCallBack.onLogoutResult(code);
                    break;
                case 10:
                case 11:
                case 33:
                    // Set before forwarding so that, on official channels, isOfficalPayCallBack
                    // drops any repeat pay result for the same order.
                    Constants.ISPAYCALLBACK = true;
                    mSDKCallBack.onPayResult(code);
                    break;
                case 34:
                    try {
                        LogReportUtils.getDefault().onExitResult();
                        mSDKCallBack.onExitResult(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("退出异常");
                    }
                    break;
                case 36:
                    mSDKCallBack.onExtension(new ExtensionBean(BaseInfo.gChannelId, message));
                    break;
                case 37:
                    mSDKCallBack.onLogoutResult(code);
                    break;
            }
        }
        @Override
        public void onAuthResult(SDKUser authResult,boolean isCallBack) {
            if(authResult != null){
                Log.e("onAuthResult suc,uid : " + authResult.getUid() + "\nuname : " + authResult.getUsername());
            }
            if(isCallBack){
                if(isOffical() && OauthCheckUtil.getInstance().isInited()){
                    FloatView.getInstance().startFloatView(SDK.getInstance().getActivity());
                }
                if(authResult == null){
                    Log.e("onAuthResult faile");

                    lastStepBeforeCallbackUpLoad();

                    mSDKCallBack.onLoginResult(null);
                }else{
                    Log.e("onAuthResult suc");
                    // The post-login announcement request is sent before the game callback, and
                    // the dialog only appears when the server answers with show == 1.
                    startAnnouncementDia(mActivity,authResult.getUsername());
                    Log.e("call back to cp");

                    lastStepBeforeCallbackUpLoad();

                    boolean callback_switcher = CommonUtils.getBooleanFromMateData(SDK.getInstance().application, "FENDATRO_USE_AUTHENTICATION_CALLBACK", false);

                    // Without login info from the server, the callback always goes to the game.
                    // With it, and with the authentication-callback metadata switch on, the game
                    // is called only when cp_login_callback_type is 1. For example, type 0 with
                    // the switch on means no onLoginResult at all.
                    if(BaseInfo.loginReturn.getInfo() == null){
                        mSDKCallBack.onLoginResult(authResult);
                        return;
                    }

                    int callback_to_cp = BaseInfo.loginReturn.getInfo().getCp_login_callback_type();
                    if(callback_switcher){
                        // CP登录回调，值为1时允许回调
                        if(callback_to_cp == 1){
                            mSDKCallBack.onLoginResult(authResult);
                        }
                        else{
                            Log.i("callback switcher is enable, but not allow callback  from login");
                        }
                    }else{
                        mSDKCallBack.onLoginResult(authResult);
                    }

                }
            }else{
                Log.e("not call back to cp");
            }

        }
    };

    /**
     * Registers the third-party OAuth handler. A login notification goes into
     * LoginControl.ThirdLogin, and a failure clears the two stored auto-login flags so the next
     * launch does not retry that auto-login.
     */
    private void tencentLoginIint(final Activity activity){
        OauthCheckUtil.getInstance().init(activity, new OauthCheckUtil.OauthAPICallback() {
            @Override
            public void onLoginNotify(OauthResp oauthResp) {
                LoginControl.getInstance().ThirdLogin(activity,oauthResp);
            }

            @Override
            public void onLoginFail(OauthResp oauthResp) {
                SPUtils.put(activity,"TENCENT_AUTO_LOGIN", false);
                SPUtils.put(activity,"TENCENT_AUTO_WX", false);
            }
        });
    }

    /**
     * Wraps the kid and mac key from a successful login into an OauthResp of type 259 and sends it
     * through the same ThirdLogin path as the OAuth flow. Failures are ignored.
     */
    private void tabtabLoginInit(final Activity activity){
        TabTabCheckUtil.getInstance().init(activity, new TabTabCheckUtil.TabTabApiCallback() {
            @Override
            public void onLoginSuccess(TabTabResp resp) {
                OauthResp oauthResp = new OauthResp(resp.getKid(),resp.getMacKey(),259);
                LoginControl.getInstance().ThirdLogin(activity,oauthResp);
            }

            @Override
            public void onLoginFail() {

            }
        });
    }

    /**
     * Success passes the response to VerifyModel.verify. Failure shows the server's resultDesc
     * only when the JSON has that key and isShowToast() is true; otherwise it shows a generic
     * "one-tap login failed, retry or use another method" toast.
     */
    private void phoneVerifyInit(final Activity activity){
        PhoneCheckUtil.getInstance().init(activity, new PhoneCheckUtil.VerifyAPICallback() {
            @Override
            public void onSuccess(PhoneVerifyResp resp) {
                VerifyModel.verify(activity,resp);
            }

            @Override
            public void onFail(PhoneVerifyResp resp) {
                if(!resp.getJsonObject().has("resultDesc") || !resp.isShowToast()){
                    ToastUtils.toastShow(activity,"一键登录失败，请重试或尝试其他登录方式");
                }else{
                    try {
                        ToastUtils.toastShow(activity,resp.getJsonObject().getString("resultDesc"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * A missing app id reads as 0 and a missing key as empty. Either one triggers the dialog;
     * otherwise the ids are just logged.
     */
    private void paramsWarnning(Activity activity){
        int appid = CommonUtils.getIntFromMateData(activity, "FENDATRO_GAME_ID");
        String appkey = CommonUtils.getStringFromMateData(activity, "FENDATRO_APP_KEY");
        if(appid == 0 || TextUtils.isEmpty(appkey)){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("ERROR : 参数不全");
            builder.setMessage("appid : " + appid + "\nappkey : " + appkey);
            builder.setCancelable(false);
            builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    activity.finish();
                }
            });
            builder.show();
        }else{
            Log.i("\nappid : " + appid + "\nagentid : " + CommonUtils.getAgentId(activity) +"\nsiteid :"+ CommonUtils.getSiteId(activity));
        }
    }

    /**
     * Asks the news endpoint for an announcement for this device and user name, with an empty name
     * before login. The dialog is shown on the fragment manager of BaseInfo.gContext, not on the
     * activity argument, so gContext must be an Activity by then.
     */
    private void startAnnouncementDia(final Activity activity, String uname){
        HttpUtils.getInstance().postBASE_URL()
                .addDo("news")
                .addParams("device_id", CommonUtils.getDeviceParams(activity))
                .addParams("uname", uname)
                .build()
                .execute(new CallBackAdapter<NewsResult>(NewsResult.class) {
                    @Override
                    protected void onNext(NewsResult results) {
                        if(results.getInfo() != null && results.getInfo().getShow() == 1){
                            WebViewDialog noticeDialog = new WebViewDialog();
                            noticeDialog.show(((Activity)BaseInfo.gContext).getFragmentManager(),results.getInfo().getUrl());
                        }else{
                            Log.e("after login no news");
                        }
                    }
                });
    }

    /**
     * Sends the activation report once per install, guarded by the "jihuo" preference. The
     * preference is only set when the server answers success == 1, so a failed or already-counted
     * response leaves it unset and the report is sent again on the next start. Event "9" is
     * reported at once on the sending path and "10" on the already-activated path, without waiting
     * for the server.
     */
    private void activateGame(final Activity activity){
        Log.e("jh");
        if(!(boolean) SPUtils.get(activity,"jihuo",false)){
            String desData = "";
            // des_data is the URL-encoded RSA encryption of {"root":"1"} or {"root":"0"}. If
            // building or encrypting it throws, des_data stays empty and the request is still
            // sent.
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("root", ClassInvokeUtils.getIsRoot() ? "1":"0");
                desData = URLEncoder.encode(RSAUtils.encryptWithDefault(jsonObject.toString()),"utf-8");
                Log.i("desData is " + ClassInvokeUtils.getIsRoot());
            }catch (Exception e){
                e.printStackTrace();
            }

            // The timestamp is in seconds, and the same value goes into "time" and into the MD5
            // sign, so the server can recompute the sign from the app id, that time and the fixed
            // key.
            long time = System.currentTimeMillis() / 1000;
            HttpUtils.getInstance().postJH_URL()
                    .addParams("ref", "")
                    .addParams("referer", "")
                    .addParams("uid", CommonUtils.getAgentId(BaseInfo.gContext))
                    .addParams("gid", BaseInfo.gAppId)
                    .addParams("aid", "")
                    .addParams("sid", CommonUtils.getSiteId(BaseInfo.gContext))
                    .addParams("type", "")
                    .addParams("step", "3")
                    .addParams("rand", "")
                    .addParams("cplaceid", "")
                    .addParams("time",  ""+time)
                    .addParams("sign", MD5.getMD5String(BaseInfo.gAppId + time + "YOUR_ACTIVATE_SIGN_KEY"))
                    .addParams("platform", BaseInfo.gChannelId)
                    .addParams("des_data",desData)
                    .build()
                    .execute( new CallBackAdapter<ReportResult>(ReportResult.class) {
                        @Override
                        protected void onNext(ReportResult result) {
                            if(result.getInfo() != null && result.getInfo().getSuccess() == 1){
                                Log.e("jh suc");
                                SPUtils.put(activity,"jihuo",true);
                            }else{
                                Log.e("jh already");
                            }
                        }
                    });
            LogReportUtils.getDefault().onReportRightNow("9");
        }else{
            LogReportUtils.getDefault().onReportRightNow("10");
        }
    }

    /**
     * Emulator detection reports back through a dynamic proxy. Only a call named onComplete with
     * arguments is handled; each other call just returns null. Its first argument is JSON that is
     * parsed into BaseInfo.emulator and also RSA-encrypted and URL-encoded into BaseInfo.gDes for
     * later upload.
     */
    private void checkEmualator(Context context){
        try{
            ClassInvokeUtils.env(context, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args)  {
                    if (method != null && "onComplete".equals(method.getName()) && args != null) {
                        try {
                                Log.i(args[0].toString());
                                BaseInfo.emulator = (Emulator) JsonUtils.fromJson(args[0].toString(), Emulator.class);
                                BaseInfo.gDes = URLEncoder.encode(RSAUtils.encryptWithDefault(args[0].toString()),"utf-8");
                                SdkUserInfo.provide().setS_info(BaseInfo.gDes);
                            Log.i("XxBaseInfo.gDes is " + BaseInfo.gDes);

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            },getClass().getClassLoader());
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Uploads the encrypted emulator data from checkEmualator at most once per install. It does
     * nothing while gDes is still empty, and the "SIMULATOR" preference is only written after a
     * successful response. A failed upload is therefore retried on the next initConfig.
     */
    private void updateEmualator(Context context){
        if(TextUtils.isEmpty(BaseInfo.gDes))return;
        if(!((""+ SPUtils.get(context,"SIMULATOR","")).equals("SIMULATOR"))){
            String key = "fendatro#" + BaseInfo.gAppId;
            long time = System.currentTimeMillis() / 1000;
            // The sign is the MD5 of the fixed prefix, the app id and the seconds timestamp that
            // is also sent as "time".
            String sign = MD5.getMD5String(key + time);

            HttpUtils.getInstance().postEMULATOR_URL()
                    .addParams("time", ""+ time)
                    .addParams("des_data", BaseInfo.gDes)
                    .addParams("sign", sign)
                    .build()
                    .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                        @Override
                        protected void onNext(BaseData result) {
                            SPUtils.put(context,"SIMULATOR","SIMULATOR");
                        }
                    });
        }
    }


    /**
     * Holds the login platform from the last getLoginType response. It stays "0" until then, which
     * sdkExit and sdkLogout treat as the third-party path.
     */
    private String mLoginPlatformFlag = "0";//默认第三方

    private final String THIRD_PLATFORM = "0";
    private final String OFFICIAL_PLATFORM = "1";

    /**
     * Asks the server which login platform to use, showing a progress dialog. The cloud-game case
     * logs in through the cloud and always returns early. Otherwise platform "1" runs the SDK's
     * own login and any other value calls UserPlugin.login(). A response without info only closes
     * the dialog and shows the announcement.
     */
    private void getLoginType(final Activity activity){
        HttpUtils.getInstance().postLOGIN_URL()
                .addDo("login")
                .isShowprogressDia(activity,true,"正在初始化，请稍后")
                .build()
                .execute(new CallBackAdapter<LoginType>(LoginType.class) {
                    @Override
                    protected void onNext(LoginType result) {
                        LoadingDialog.cancelDialogForLoading();
                        startAnnouncementDia(activity , "");
                        if(result.getInfo() != null){
                            BaseInfo.LOG = 0;
                            mLoginPlatformFlag = result.getInfo().getPlatform();
                            Log.i("mLoginPlatformFlag is " + mLoginPlatformFlag);
                            if(MediaUtils.isJrtt(activity) && BaseInfo.cloudGame){
                                CloudGameUtil.getInstance().login(new CloudGameUtil.ICloudLoginCallback() {
                                    @Override
                                    public void onLoginSuccess(String token) {
                                        // The cloud token is wrapped as {"accesstoken": token} and
                                        // passed to SDK.onLoginResult with true. A failed cloud
                                        // login reports nothing.
                                        JSONObject ext = new JSONObject();
                                        try {
                                            ext.put("accesstoken",token);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        SDK.getInstance().onLoginResult(ext.toString(),true);
                                    }

                                    @Override
                                    public void onLoginFail() {

                                    }
                                });


                                return;
                            }
                            if(mLoginPlatformFlag.equals(OFFICIAL_PLATFORM)){
                                Log.e("丸子登录platform = 1");
                                fendatroLogin(activity,BaseInfo.gChannelId);//丸子登录
                            }else{
                                Log.e("第三方登录platform = 0");
                                UserPlugin.getInstance().login();//第三方登录
                            }
                        }
                    }
                });
    }

    /**
     * Guards run in order: same Activity class as initSDK, init finished (code 1 received), and no
     * second call within 300 ms. Each rejection returns without telling the game, except for the
     * toasts in the first two cases.
     */
    public void sdkLogin(Activity activity){
        if(activityName != null && !activityName.equals(activity.getClass().getName())){
            ToastUtils.toastShow(activity,"接入SDK异常,login传入的activity与initSDK传入的activity不一样,请检查");
            return;
        }
        if(!isInited){
            ToastUtils.toastShow(activity,"请等待初始化完成再登录");
            return;
        }

        if(IsFastClickUtils.isFastClick(300)){
            Log.e("多次点击，返回...................");
            return;
        }

        getLoginType(activity);
    }

    /**
     * Uses FastLogin when the fast-login metadata flag is set; otherwise LoginControl dispatches
     * by channel id.
     */
    private void fendatroLogin(Activity activity,String channelId){
        if(!CommonUtils.getBooleanFromMateData(activity,"FENDATRO_USE_FAST_LOGIN"))
            LoginControl.getInstance().diapatch(activity,channelId);
        else{

            FastLogin.login(activity);
        }
    }

    /**
     * Adds the login-type fragment to the current SDK Activity. commitAllowingStateLoss avoids an
     * exception when the transaction happens after the Activity has saved its state.
     */
    private void tencentLoginNew() {
        FragmentManager manager = SDK.getInstance().getActivity().getFragmentManager();
        ChooseLoginTypeActivity loginDialog = new ChooseLoginTypeActivity();
        if (!loginDialog.isAdded() && !loginDialog.isVisible()
                && !loginDialog.isRemoving()) {
            manager.beginTransaction()
                    .add(loginDialog, "logindialog").commitAllowingStateLoss();
        } else {
            manager.beginTransaction().show(loginDialog)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Two guards block duplicate orders: a 400 ms fast-click check and the isGetOreder flag, which
     * stays true until the get_oi request answers. The price is sent as a truncated int, so 6.5
     * becomes "6". The cloud branch instead receives price × 100 as a long, so 6.5 becomes 650.
     */
    public void sdkPay( final Activity activity, final PayParams params) {
        if(IsFastClickUtils.isFastClick(400)){
            Log.e("wazi","多次点击下单，返回...................");
            return;
        }
        if (!isGetOreder) {
            isGetOreder = true;
            HttpUtils.getInstance().postPay_URL()
                    .addParams("op", "get_oi")
                    .addParams("oiM", "" + (int) params.getPrice())
                    .addParams("uri", SDK.getInstance().getUser().getUserID())
                    .addParams("urN", SDK.getInstance().getUser().getUsername())
                    .addParams("rli", params.getRoleId())
                    .addParams("rlN", params.getRoleName())
                    .addParams("srvrN", params.getServerName())
                    .addParams("server_id", params.getServerId())
                    .addParams("ext", params.getExtension())
                    .addParams("prdti", params.getProductId())
                    .addParams("prdtN", params.getProductName())
                    .addParams("prdtD", params.getProductDesc())
                    .addParams("lyUri", BaseInfo.gChannelId)
                    .isShowprogressDia(activity,true,"正在获取订单...")
                    .build()
                    .execute(new CallBackAdapter<PayOrderResult>(PayOrderResult.class) {
                        @Override
                        protected void onNext(PayOrderResult payOrderResult) {
                            isGetOreder = false;
                            // When the metadata flag is set, no payment is started: ISPAYCALLBACK
                            // is cleared so the listener does not drop it, and success (10) is
                            // reported directly.
                            if (!CommonUtils.getBooleanFromMateData(activity, "FENDATRO_BANSHUBAO")) {
                                params.setOrderID(payOrderResult.getInfo().getOi());
                                params.setPayNotifyUrl(payOrderResult.getInfo().getNtfUrl());
                                params.setData_options(payOrderResult.getInfo().getData_options());

                                // Cloud-game payments skip the query worker and the pay-type
                                // request. The cloud callbacks report 10, 11 or 33 themselves, and
                                // a failed order send counts as failure.
                                if(MediaUtils.isJrtt(activity) && BaseInfo.cloudGame){

                                    CloudGameUtil.getInstance().pay(params.getOrderID(), (long) (params.getPrice() * 100.0f), params.getProductId(), params.getProductName(), new CloudGameUtil.ICloudPayCallback() {
                                        @Override
                                        public void onSendPayOrderResult(boolean isSuccess, String msg) {
                                            if (!isSuccess) {
                                                SDK.getInstance().onResult(11,"支付失败");
                                            }
                                        }

                                        @Override
                                        public void onPaySuccess(String msg) {
                                            SDK.getInstance().onResult(10,"支付成功");
                                        }

                                        @Override
                                        public void onPayFail(String msg) {
                                            SDK.getInstance().onResult(11,"支付失败");
                                        }

                                        @Override
                                        public void onPayCancel(String msg) {
                                            SDK.getInstance().onResult(33,"pay cancel");
                                        }
                                    });

                                    return;
                                }

                                // The order-query worker is started before the pay UI appears, so
                                // it is running once the order is being paid.
                                startQueryWorker();

                                selectWZPayOrChannelPay(activity, params, payOrderResult);
                            } else {
                                Constants.ISPAYCALLBACK = false;
                                SDK.getInstance().onResult(10, "支付成功");
                            }
                        }

                        @Override
                        protected void onErrorJavaBean(PayOrderResult payOrderResult) {
                            isGetOreder = false;
                            Constants.ISPAYCALLBACK = false;
                            SDK.getInstance().onResult(33,"pay cancel");
                            AuthenticationNoticeDialogn.openFCM(
                                    activity, payOrderResult, payOrderResult.getInfo());
                        }

                        @Override
                        protected void onErrorAfterToast(int ret, String msg, String requestId) {
                            isGetOreder = false;
                        }
                    });
        }else{
            ToastUtils.toastShow(activity,"订单获取中，请勿重复下单");
        }
    }

    /**
     * Asks the server which pay platform to use for this user and channel. A non-official channel
     * with a platform other than "1" goes to PayPlugin. Every other combination opens the SDK's
     * pay dialog, the ZFB variant when its metadata flag is set, with the order's discount. A
     * response without info shows nothing.
     */
    private void selectWZPayOrChannelPay(final Activity activity, final PayParams mPayParams, final PayOrderResult payOrderResult){
                        HttpUtils.getInstance().postLOGIN_URL()
                                .addDo("pay")
                                .addParams("uname", SDK.getInstance().getUser().getUsername())
                                .addParams("platform", BaseInfo.gChannelId)
                                .isShowprogressDia(activity,true,"下单成功，正在启动支付")
                                .build()
                                .execute( new CallBackAdapter<PayTypeResult>(PayTypeResult.class) {
                                    @Override
                                    protected void onNext(PayTypeResult result) {
                                        if(result.getInfo() != null){
                                            Log.i("PayType result: " + result.getInfo().getPlatform());
                                            if(!isOffical() && !result.getInfo().getPlatform().equals("1")){
                                                if(!isOffical()){
                                                    PayPlugin.getInstance().pay(mPayParams);
                                                }else{
                                                    PayPlugin.getInstance().pay(mPayParams);
                                                }

                                            }else{
                                                if(CommonUtils.getBooleanFromMateData(activity,"FENDATRO_ZFB_PAYDIALOG")){
                                                    PayDialogZFB.payDiaShow(activity,result.getInfo().getPlatform(),mPayParams,payOrderResult.getInfo().getDiscount());
                                                }else{
                                                    PayDialog.payDiaShow(activity,result.getInfo().getPlatform(),mPayParams,payOrderResult.getInfo().getDiscount());
                                                }

                                            }
                                        }
                                    }

                                    @Override
                                    public void onErrorData(int ret, String msg, String url, String mParameters) {
                                        LogReportUtils.getDefault().doPayErrorReport(msg, url, mParameters);
                                    }
                                });


        }

    /**开启查询订单队列**/
    private synchronized void startQueryWorker() {
        // Synchronized so two concurrent callers cannot both see the worker as not started and
        // start it twice through this method.
        QueryWorker queryWorker = getQueryWorker();

        if(!queryWorker.isStarted()){
            queryWorker.start();
        }

    }

    /**
     * Passes the request code, result string and bundle straight through to SDK.extraChanged.
     */
    public void extraChanged(int requestCode ,String result,Bundle data) {
        SDK.getInstance().extraChanged(requestCode, result,  data);
    }

    public void startGameCenter(){
        Log.i("startGameCenter");
        // Only non-official channels open the plugin game center; official channels do nothing
        // here.
        if(!isOffical())
        UserPlugin.getInstance().startGameCenter(BaseInfo.gChannelId);
    }

    /**
     * A null or finishing Activity is ignored, and cloud-game sessions exit through the cloud
     * util. Since isSupportExit() is false on official channels, the SDK's own exit is used when
     * the channel is official or the login platform flag is not "0". For example, channel "5" with
     * flag "0" goes to UserPlugin.exit(). The SDK path shows ExitDiglog when its metadata flag is
     * set, or else reports code 34 at once.
     */
    public void sdkExit(Activity activity){
        Log.i("exit");

        if(activity ==null || activity.isFinishing())return;

        if(MediaUtils.isJrtt(activity) && BaseInfo.cloudGame){
            CloudGameUtil.getInstance().exit();
            return;
        }

        if((isOffical() && !isSupportExit()) || !mLoginPlatformFlag.equals(THIRD_PLATFORM)){
            Log.i("onResultExit");

            if(CommonUtils.getBooleanFromMateData(activity,"FENDATRO_EXITDIALOG")){
                LogReportUtils.getDefault().onReportInterval("630");
                ExitDiglog exitDiglog = new ExitDiglog();
                exitDiglog.show(activity.getFragmentManager(),"exitDiglog");
            }else{
                SDK.getInstance().onResult(34, "exit success");
            }

        }else{
            Log.i("isSupportExit");
            UserPlugin.getInstance().exit();
        }
    }

    /**
     * Cloud-game sessions return without logging out. Only a non-official channel with the flag
     * "0" calls the third-party logout. All others send "unlogin" to the server and report code 8
     * on success, which runs the cleanup in mSDKListener.
     */
    public void sdkLogout(Activity activity) {
        Log.i("logout");
        if(MediaUtils.isJrtt(activity) && BaseInfo.cloudGame){
            return;
        }

        if (!isOffical() && mLoginPlatformFlag.equals(THIRD_PLATFORM)) {
            UserPlugin.getInstance().logout();//直接调第三方的退出
        } else {
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("unlogin")
                    .isShowprogressDia(activity,true,"正在注销")
                    .build()
                    .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                        @Override
                        protected void onNext(GetVerificationCodeResult results) {
                            SDK.getInstance().onResult(8, "logout success");
                        }
                    });
        }
    }

    /**
     * Official channels never support plugin exit; other channels ask UserPlugin whether "exit" is
     * supported.
     */
    private boolean isSupportExit(){
        if(!isOffical())
            return UserPlugin.getInstance().isSupport("exit");
        else
            return false;
    }

    /**
     * Blanks the fields of the current SDKUser in place rather than replacing it, so holders of
     * that object see an empty user. It also swaps in a fresh LoginReturn.
     */
    private void setUserInfoNull(){
        SDKUser sdkUser = SDK.getInstance().getUser();
        if(sdkUser != null){
            sdkUser.setUsername("");
            sdkUser.setUserID("");
            sdkUser.setBindPhone(0);
            sdkUser.setSessionid("");
            sdkUser.setToken("");
            sdkUser.setFcm(0);
        }
        BaseInfo.loginReturn = new LoginReturn();
    }


    /**
     * Handles pay results only while the pay dialog flag is set and the channel is "1" or "68".
     * The "resultCode" extra is read first, with "pay_result" as the fallback. success becomes 10,
     * cancel, NOTPAY or no code become 33, and fail becomes 11, all compared ignoring case except
     * NOTPAY. Any other value, such as "error", reports nothing and posts event code 10033 with an
     * empty message.
     */
    private void payActivityResult( final int requestCode , final int resultCode, Intent data){
        Log.e("requestCode : " + requestCode);
        Log.e("resultCode : " + resultCode);

        if(!Constants.TWPAYDIALOGSHOWING)return;

        if (!(BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68"))) {
            return;
        }
        if (data == null) {
            Log.i("data == null");
            return;
        }
        String msg = "";
        int code = 10033;
        String respCode = data.getExtras().getString("resultCode");
        Log.i("requestCode : " + requestCode);
        Log.i("resultCode : " + resultCode);
        Log.i("respCode : " + respCode);

        if (TextUtils.isEmpty(respCode)) {
            respCode = data.getExtras().getString("pay_result");
        }

        if (!TextUtils.isEmpty(respCode)
                && respCode.equalsIgnoreCase("success")) {// pay success
            msg = "支付成功";
            code = 10;
            SDK.getInstance().onResult(10, "pay success");
        } else if ((!TextUtils.isEmpty(respCode) && respCode
                .equalsIgnoreCase("cancel")) || TextUtils.isEmpty(respCode) || respCode.equals("NOTPAY")) {// pay cancel
            SDK.getInstance().onResult(33, "pay cancel");
            msg = "支付取消";
            code = 33;
        } else if (!TextUtils.isEmpty(respCode)
                && respCode.equalsIgnoreCase("fail")) {// pay fail
            SDK.getInstance().onResult(11, "pay fail");
            msg = "支付失败";
            code = 11;
        }
        // The PayResultEvent is posted in each case that gets past the guards, including the
        // unmatched case with code 10033, for EventBus subscribers.
        EventBus.getDefault().post(new PayResultEvent(code,msg));

    }

    /**
     * Only channel ids "1" and "67" count as official. An empty or null id is not official, so
     * isOffical() is false before initPlatform has run.
     */
    public boolean isOffical(){
        if(TextUtils.isEmpty(BaseInfo.gChannelId)) return false;
        if(BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("67")){
            return true;
        }else{
            return false;
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        SDK.getInstance().onCreate(activity, savedInstanceState);
    }

    /**
     * The result is passed to the pay handler, the SDK, the OAuth util and the permission manager,
     * if one exists, before the optional scan handling. The scan step runs only when the
     * account-encrypt metadata flag is set. If it reports a logout, the account and user-center
     * dialogs are closed and code 8 is raised.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        payActivityResult(requestCode, resultCode, data);
        SDK.getInstance().onActivityResult(requestCode, resultCode, data);
        OauthCheckUtil.getInstance().onActivityResult(requestCode, resultCode, data);

        if(permissionDataManager != null)
            permissionDataManager.onActivityResult(requestCode, resultCode, data);

        boolean scanCode = CommonUtils.getBooleanFromMateData(mActivity,"FENDATRO_ACCOUNT_ENCRYPT",false);
        if(!scanCode)
            return;


        ScanCodeManage manage = new ScanCodeManage();

        manage.onActivityResult(mActivity, requestCode, resultCode, data, new ScanCodeManage.ScanCallback() {
            @Override
            public void onFinish(boolean isLogout) {
                if(isLogout){
                    UserCenterManage userCenterManage = new UserCenterManage();
                    userCenterManage.dismissAccountDialog(mActivity);
                    userCenterManage.dismissUserCenterDialog(mActivity);
                    SDK.getInstance().onResult(8, "logout success");
                }
            }
        });

    }

    public void onStart(Activity activity) {
        SDK.getInstance().onStart(activity);
    }

    public void onPause(Activity activity) {
        SDK.getInstance().onPause(activity);
        LogReportUtils.getDefault().onPauseReport(activity);
    }

    public void onResume(Activity activity) {
        SDK.getInstance().onResume(activity);
        LogReportUtils.getDefault().onResumeReport(activity);
    }

    public void onNewIntent(Intent newIntent){
        SDK.getInstance().onNewIntent(newIntent);
        LogReportUtils.getDefault().onNewIntentReport(newIntent);
    }

    public void onStop(Activity activity) {
        SDK.getInstance().onStop(activity);
        LogReportUtils.getDefault().onStopReport(activity);
    }

    /**
     * Resets the OAID and emulator flags and reports destroy after forwarding to SDK. The metadata
     * lookup on the last line has no effect on state here.
     */
    public void onDestroy(Activity activity) {
        isPerformGetOaid = false;
        isPerformCheckEmulator = false;
        SDK.getInstance().onDestroy(activity);

        LogReportUtils.getDefault().onDestroyReport(activity);
        Log.i("fendatro sdk onDestroy");
        CommonUtils.getBooleanFromMateData(activity,"FENDATRO_EXITDIALOG");
    }

    public void onRestart(Activity activity) {
        SDK.getInstance().onRestart(activity);
        LogReportUtils.getDefault().onRestartReport(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SDK.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
        LogReportUtils.getDefault().onRequestPermissionResultReport(requestCode, permissions, grantResults);
    }


    /**
     * On official channels the float view popup is restored after a configuration change such as
     * rotation.
     */
    public void onConfigurationChanged(Configuration newConfig){
        SDK.getInstance().onConfigurationChanged(newConfig);
        if(isOffical()){
            FloatView.getInstance().resumePop();
        }
        LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);
    }


    public void onSaveInstanceState(Bundle outState){
        SDK.getInstance().onSaveInstanceState(outState);
        LogReportUtils.getDefault().onSaveInstanceStateReport(outState);
    }

    public void onWindowFocusChanged(boolean hasFocus){
        SDK.getInstance().onWindowFocusChanged(hasFocus);

    }


    /**
     * Confirm-exit dialog: "return" only reports event 650 and leaves the game running, while
     * "exit" reports 660, removes the float view and finishes the Activity.
     */
    private void showExitDialog(final Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("确认退出游戏？");
        builder.setMessage("点击确认退出或者返回游戏");
        builder.setCancelable(true);
        builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                LogReportUtils.getDefault().onReportInterval("650");
            }
        });
        builder.setNeutralButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                LogReportUtils.getDefault().onReportInterval("660");
                FloatView.getInstance().onDestroyFloatView();
                activity.finish();
            }
        });
        builder.show();
    }

    /**
     * Resolves the API domain, then fetches the public IPs whatever the outcome. A failure reports
     * init failure (code 2) and stops start-up here. On success, on API 23+, with no login-time
     * permission request and permissions still needed, the server's privacy config drives
     * permission handling, or the local list is used when there is none. Otherwise initConfig runs
     * at once with code 0.
     */
    public void switchDomain(final Activity activity) {
        DoMain.getInstance().doMain(activity, new DoMain.IDomainCallback() {
            // Read once, when the callback object is created, so a metadata change after
            // switchDomain starts has no effect on this run.
            final boolean requestPermissionWhenLogin = CommonUtils.getBooleanFromMateData(activity,"FENDATRO_PERMISSION_REQUEST_WHEN_LOGIN");

            @Override
            public void onFinish(boolean isSuccess, Initialation initialation) {
                getIpv();
                if(isSuccess){
                    BaseInfo.initialation = initialation;
                }else{
                    SDK.getInstance().onResult(2, "init fail");
                    return;
                }

                if(!requestPermissionWhenLogin && Build.VERSION.SDK_INT>= Build.VERSION_CODES.M
                        && CheckNeedPermissionStateUtils.checkNeedPermissionState(activity))
                {
                    if(initialation !=null){
                        initPermission(activity,initialation);
                    }else{
                        initLocalPermission(activity);
                    }
                }else{
                    initConfig(activity,0);
                }


            }
        });

    }

    /**
     * Builds the permission manager from the server's privacy-agreement config. It is kept in a
     * field so onActivityResult and initConfig can reach it. On success initConfig gets the
     * manager's code; in a local cloud scene the cloud device info is loaded first. On rejection
     * nothing is called, so start-up does not continue from this path.
     */
    private void initPermission(final Activity activity, Initialation initialation) {
        permissionDataManager = new PermissionDataManager(activity, initialation.getInfo().getPrivacy_agreement_config(), new PermissionDataManager.PermissionListern() {
            @Override
            public void onPermissionSucc(int code,String msg) {
                if(MediaUtils.isJrtt(activity) && BaseInfo.cloudGame && CloudGameUtil.getInstance().isCloudLocal()){
                    CloudGameUtil.getInstance().initLocalScene(new CloudGameUtil.ICloudInitLocalCallback() {
                        @Override
                        public void onFinish(boolean isSuccess) {
                            if(isSuccess){
                                CloudGameUtil.CloudGameDeviceInfo deviceInfo =CloudGameUtil.getInstance().getDeviceInfo();
                                if(deviceInfo!=null){

                                    BaseInfo.gIdfa = deviceInfo.getIdfa();
                                    BaseInfo.gOAId = deviceInfo.getOaid();
                                    BaseInfo.ipv6 = deviceInfo.getIp();
                                    BaseInfo.ipv4 = deviceInfo.getIp();
                                    BaseInfo.gImei = deviceInfo.getDid();

                                    CommonUtils.setUuid(deviceInfo.getAndroid_id() + "-" + BaseInfo.gImei);

                                    BaseInfo.cloud_info = deviceInfo.getCloud_data();
                                }
                            }
                            initConfig(activity,code);
                        }
                    });
                }else{
                    initConfig(activity,code);
                }


            }

            @Override
            public void onPermissionReject(int code,String msg) {

            }
        });
        permissionDataManager.start();
    }

    private void initConfigWithOutAgreement(Activity activity) {
        initConfig(activity,0);
    }

    /**
     * Code 200, on API 23+, is the all-permissions-granted case coming from initPermission, which
     * also created permissionDataManager, so the field is set when it is used. After that the
     * fixed order is: emulator upload, create report, heartbeat reset, activation, third-party
     * login setup, crash report with the current OAID, database and query worker, ad macros, user
     * info, account migration, and last the version check, whose completion reports the init
     * result.
     */
    private void initConfig(Activity activity, int requestCode)
    {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 200) {
            Log.i("fendatro", "刚刚申请全部权限通过");
            if (permissionDataManager.isOfficialPackage()) {
                Log.i("fendatro", "已经阅读隐私协议");
                permissionDataManager.alreadyReadPrivacy();
            }
        }

        updateEmualator(activity);
        LogReportUtils.getDefault().onCreateReport(activity);
        HeartManage heartManage = new HeartManage();
        heartManage.reSetHeartData(BaseInfo.initialation);
        activateGame(activity);
        tencentLoginIint(activity);
        tabtabLoginInit(activity);
        phoneVerifyInit(activity);
        CrashUtil.getInstance().setOaid(BaseInfo.gOAId);
        CrashUtil.getInstance().report();
        initDb(activity);
        injectAdParams();
        HardWareUtil.provide();
        SdkUserInfo.provide();

        migrateAndEncryptAccount(activity);

        versionUpdate(activity);
    }

    /**
     * Checks for an update. When that finishes, non-official non-cloud channels call SDK.initThird
     * with the init Activity; every other channel reports init success (code 1), which sets
     * isInited through mSDKListener.
     */
    private void versionUpdate(final Activity activity) {
        VersionUpdateManager.getDefault().checkVersion(activity, new VersionUpdateManager.VersionUpdateListener()
        {
            @Override
            public void done()
            {
                if(!isOffical() && !(MediaUtils.isJrtt(activity) && BaseInfo.cloudGame)){//第三方
                    Log.i("mLoginPlatformFlag is third");
                    SDK.getInstance().initThird(mActivity);
                }else{
                    Log.i("mLoginPlatformFlag is fendatro");
                    SDK.getInstance().onResult(1, "init success");
                }
            }
        });
    }

    /**
     * Moves the saved login list from the old external directory into the app's private
     * files/"fendatro" directory, once. All five conditions must hold: metadata on, target SDK
     * below 29, not yet done, old file present and new file absent. For example, with
     * targetVersion 30 it never runs. setDir is shared state, so the directory is switched to the
     * old one for reading and left on the new one for all later use.
     */
    private void migrateAndEncryptAccount(Activity activity) {
        boolean migrate = CommonUtils.getBooleanFromMateData(activity, "FENDATRO_MIGRAGE_ACCOUNT",false);
        boolean migrate_finsh = (boolean) SPUtils.get(activity, "account_migrate_finish", false);
        boolean isOldExist = LoginInfoUtils.isOldDirLogininfoExists();
        boolean isNewExist = LoginInfoUtils.isNewDirLogininfoExists();

        if(migrate && BaseInfo.targetVersion < 29 && !migrate_finsh && isOldExist && !isNewExist){
            LoginInfoUtils.setDir(new File(Constants.ACCOUNT_DIR_PATH).getParentFile()); // 从旧目录(外部存储)读取
            List<LoginInfo> loginInfoList = LoginInfoUtils.getLoginInfoFormCache(false);
            File f = new File(activity.getFilesDir(), "fendatro"); // 存到应用私有目录
            LoginInfoUtils.setDir(f);
            LoginInfoUtils.saveLoginInfoListToCache(activity, loginInfoList);
            SPUtils.put(activity, "account_migrate_finish", true);
        }
    }

    /**
     * Opening a writable database first makes sure the helper's database exists before the query
     * worker, started here if not yet running, uses it.
     */
    private void initDb(Activity activity) {
        MyDatabaseHelper myDatabaseHelper = MyDatabaseHelper.getInstance(activity);
        myDatabaseHelper.getWritableDatabase();
        if(!getInstance().getQueryWorker().isStarted()){
            getInstance().getQueryWorker().start();
        }
    }

    /**
     * Single-button dialog listing the missing permissions. If any permission is denied but can
     * still be asked for (a rationale should be shown), it asks again through initLocalPermission.
     * Otherwise it opens this app's system settings page with request code 20500.
     */
    public void showPermissionRequestDialog(Activity activity){

        ShowDefaultDialog.getDefault()
                .setContent(CheckNeedPermissionStateUtils.getNeedPermissionMsg(activity))
                .setDiaCancelable(false)
                .setLiftClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        try {
                            for (int i = 0; i < Constants.PERMISSIONS.length; i++) {
                                if (ActivityCompat.checkSelfPermission(activity, Constants.PERMISSIONS[i]) == PackageManager.PERMISSION_DENIED
                                        && ActivityCompat.shouldShowRequestPermissionRationale(activity, Constants.PERMISSIONS[i])) {
                                    ShowDefaultDialog.getDefault().dismiss();
                                    initLocalPermission(activity);
                                    return;
                                }
                            }
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivityForResult(intent, 20500);
                            ShowDefaultDialog.getDefault().dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setTitle("缺少权限")
                .setShowOneBtn(true)
                .show(activity.getFragmentManager(),"onAuthResult");
    }

    /**
     * On API 23+ it requests every permission in Constants.PERMISSIONS and continues start-up on
     * completion even when some stay ungranted. Older versions continue at once. Both paths call
     * initConfig with code 0.
     */
    private void initLocalPermission(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Permissions permissions = new Permissions(activity);
            permissions.ensureEach(new PermissionsObserver() {
                @Override
                public void onNext(Permission permission) {

                }

                @Override
                public void onGranted() {

                }

                @Override
                public void onDenied() {

                }

                @Override
                public void onComplete(String unGrantedNames) {
                    initConfigWithOutAgreement(activity);
                }
            }, Constants.PERMISSIONS);

        } else {
            initConfigWithOutAgreement(activity);
        }
    }

    /**
     * Start-up goes on only from the agreement's onFinish callback, so the rest of init waits
     * until the user finishes the agreement flow.
     */
    private void showAgreementDialog(final Activity activity, final Fragment fragment, final Bundle savedInstanceState, final SDKCallBack listener){
        AgreementUtil.showAgreement( activity,new AgreementUtil.IAgreementCallback() {
            @Override
            public void onFinish() {
                getMdid( activity, fragment, savedInstanceState,  listener);
            }
        });
    }

    /**
     * Sends two independent requests, one to the IPv4 domain and one to the IPv6 domain, with no
     * ordering between their responses.
     */
    private void getIpv() {
        getIpvImpl("ipv4");
        getIpvImpl("ipv6");

    }

    /**
     * Each response is read for both addresses, and only non-empty values overwrite BaseInfo and
     * SdkUserInfo, so a later response cannot erase an earlier one. Errors are ignored, which
     * keeps any addresses set from cloud device info.
     */
    private void getIpvImpl(String ipvType){
        String url;
        if(ipvType.equals("ipv4")){
            url = BaseService.COMMON_DOMAIN_IPV4 + "/mpsw/getIp.php";
        }else{
            url = BaseService.COMMON_DOMAIN_IPV6 + "/mpsw/getIp.php";
        }
        HttpUtils.getInstance().post().url(url).enableEncrypt(true)
                .build()
                .execute(new Callback<IPV>(IPV.class) {
                    @Override
                    protected void onNext(IPV ipv) {
                        String ipv4 = ipv.getInfo().getIpv4();
                        String ipv6 = ipv.getInfo().getIpv6();
                        Log.i(ipv4);
                        Log.i(ipv6);

                        if(!TextUtils.isEmpty(ipv4)){
                            BaseInfo.ipv4 = ipv4;
                            SdkUserInfo.provide().setIpv4(ipv4);
                        }

                        if(!TextUtils.isEmpty(ipv6)){
                            BaseInfo.ipv6 = ipv6;
                            SdkUserInfo.provide().setIpv6(ipv6);
                        }
                    }

                    @Override
                    protected void onError(int ret, String msg, String requestId) {

                    }
                });
    }

    /**
     * Registers global macro values for ad reporting: trace id, temporary session id, media site,
     * package agent and site ids, and a transfer type of "1" or "0" from the login-transfer
     * metadata flag.
     */
    private void injectAdParams() {
        AdPamramJecter.getInstance().injectToMarcroGlobalParams("__TRANCE_ID__", BaseService.getTrace_id());
        AdPamramJecter.getInstance().injectToMarcroGlobalParams("__PHPSESSID__", BaseInfo.tempPhpsessid);


        AdPamramJecter.getInstance().injectToMarcroGlobalParams("__MEDIA_SITE_BRAND__", BaseInfo.media_site_id);

        Context context = SDK.getInstance().getApplication();

        AdPamramJecter.getInstance().injectToMarcroGlobalParams("__PACK_AGENT_ID__", CommonUtils.getPackageAgentId(context));
        AdPamramJecter.getInstance().injectToMarcroGlobalParams("__PACK_SITE_ID__", CommonUtils.getPackageSiteId(context));

        AdPamramJecter.getInstance().injectToMarcroGlobalParams("__TRANSFER_TYPE__", CommonUtils.getBooleanFromMateData(context, "FENDATRO_LOGIN_TRANSFER_PACKAGE") ? "1" : "0");

    }

    /**
     * Loads platform ids from manifest metadata. The app id is the int value turned into a string,
     * so a missing id becomes "0". A channel id of 0 or missing becomes "1", for example, and 42
     * becomes "42".
     */
    public void initPlatform(Activity activity) {
        BaseInfo.gAppId = CommonUtils.getIntFromMateData(activity, "FENDATRO_GAME_ID") + "";
        BaseInfo.gAppKey = CommonUtils.getStringFromMateData(activity, "FENDATRO_APP_KEY");
        BaseInfo.gWXAppId = CommonUtils.getStringFromMateData(activity, "FENDATRO_WXAPPID");
        BaseInfo.gQQAppId = CommonUtils.getStringFromMateData(activity, "FENDATRO_QQAPPID");

        // Defaulting to "1" means a package without a channel id is treated as official by
        // isOffical().
        BaseInfo.gChannelId = CommonUtils.getIntFromMateData(activity, "FENDATRO_CHANNELID") == 0?"1":CommonUtils.getIntFromMateData(activity, "FENDATRO_CHANNELID") +"";

    }



    public static SDKCallBack getSDKCallBack(){
        return mSDKCallBack;
    }

    /**
     * True only on an official channel, for pay codes 10, 11 or 33, while Constants.ISPAYCALLBACK
     * is set. mSDKListener then drops the result.
     */
    private boolean isOfficalPayCallBack(int code){
        return isOffical() && (code == 10 || code == 33 || code == 11) && Constants.ISPAYCALLBACK;
    }

    /**
     * Reports whether code 1 has gone through mSDKListener during this instance's life. The flag
     * is not cleared here or in onDestroy.
     */
    public boolean isSDKInited(){
        return isInited;
    }
}
