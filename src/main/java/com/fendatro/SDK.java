package com.fendatro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendatro.advert.common.ContextHolder;
import com.fendatro.advert.common.sdk.SdkUserInfo;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.plugin.UserPlugin;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.ActivityRoleData;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.CallbackAction;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.SPUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game SDK's core: the game's Application and current Activity, the logged-in user, the checks run on every
 * server response, and the results handed to ConnectSDK through the SDKListener.
 * media.utils.account.AccountUtils and media.utils.activity.ActivityUtils read the fields instance, user and
 * context by reflection.
 */
public class SDK {

    private static SDK instance;

    public Application application;

    private Activity context;

    private SDKUser user;

    private SDKListener listener;

    private ActivityRoleData activityRoleData;

    private final List<CallbackAction> callbackActions = new CopyOnWriteArrayList<>();

    private SDK() {
    }

    public static synchronized SDK getInstance() {
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }

    /**
     * The game's Application: the one of the Activity given to the SDK, or, before any, the process's own.
     */
    public Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (application != null && ContextHolder.getContext() == null) {
                    ContextHolder.init(application);
                }
            } catch (Exception e) {
                Log.e("no application: " + e);
            }
        }
        return application;
    }

    public Activity getActivity() {
        return context;
    }

    public void setContext(Activity activity) {
        this.context = activity;
        this.application = activity.getApplication();
        if (ContextHolder.getContext() == null) {
            ContextHolder.init(application);
        }
        BaseInfo.targetVersion = activity.getApplicationInfo().targetSdkVersion;
    }

    public void setSDKListener(SDKListener listener) {
        this.listener = listener;
    }

    public List<CallbackAction> getCallbackActions() {
        return callbackActions;
    }

    public SDKUser getUser() {
        return user;
    }

    public ActivityRoleData getActivityRoleData() {
        return activityRoleData;
    }

    public void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        } else {
            Log.e("no SDKListener for code " + code + ": " + msg);
        }
    }

    /**
     * A login the SDK's own server answered: keeps the answer and the session, turns it into the user the game gets
     * and hands it on. A login without info is a failed one.
     */
    public void loginResult(Activity activity, LoginReturn loginReturn, String loginWay) {
        BaseInfo.loginReturn = loginReturn;
        LoginReturn.InfoBean info = loginReturn.getInfo();
        if (info == null) {
            authResult(null);
            return;
        }
        if (!TextUtils.isEmpty(info.getSessionid())) {
            BaseInfo.tempPhpsessid = info.getSessionid();
        }
        SPUtils.put(activity, "isautologin", true);
        SDKUser sdkUser = user == null ? new SDKUser() : user;
        sdkUser.setUserID(info.getUid());
        sdkUser.setUsername(info.getUname());
        sdkUser.setSessionid(info.getSessionid());
        sdkUser.setToken(info.getToken());
        sdkUser.setBindPhone(info.getBindPhone());
        sdkUser.setFcm(info.getFcm());
        // every later request carries the session and the user (the request layer reads them here)
        SdkUserInfo.provide().setPhpsessid(info.getSessionid());
        SdkUserInfo.provide().setUserId(info.getUid());
        SdkUserInfo.provide().setUserName(info.getUname());
        LogReportUtils.getDefault().onLoginReport(loginReturn, loginWay);
        authResult(sdkUser);
    }

    /**
     * A login made by a channel or the cloud platform, given as JSON (accesstoken, and uid / uname when the
     * channel has them); null or unreadable JSON is a failed login.
     */
    public void onLoginResult(String extJson, boolean isCallBack) {
        SDKUser sdkUser = null;
        try {
            JSONObject json = new JSONObject(extJson);
            sdkUser = user == null ? new SDKUser() : user;
            sdkUser.setToken(json.optString("accesstoken"));
            sdkUser.setUserID(json.optString("uid"));
            sdkUser.setUsername(json.optString("uname"));
        } catch (Exception e) {
            Log.e("login result unreadable: " + extJson);
        }
        user = sdkUser;
        if (listener != null) {
            listener.onAuthResult(sdkUser, isCallBack);
        }
    }

    private void authResult(SDKUser sdkUser) {
        user = sdkUser;
        if (listener != null) {
            listener.onAuthResult(sdkUser, true);
        }
    }

    /**
     * Starts the channel's own SDK (a package that is not the SDK's own); it reports 1 or 2 through onResult.
     */
    public void initThird(Activity activity) {
        UserPlugin.getInstance().init(activity);
    }

    /**
     * Data the game hands over; a Bundle with role data (roleId, roleName, serverId, serverName) becomes the
     * role the user-centre pages are opened for.
     */
    public void extraChanged(int code, String result, Bundle data) {
        Log.i("extraChanged " + code + " " + result);
        if (data != null && data.containsKey("roleId")) {
            Application app = getApplication();
            activityRoleData = new ActivityRoleData(BaseInfo.gAppId, data.getString("roleId"),
                    data.getString("roleName"), data.getString("serverId"), data.getString("serverName"),
                    app == null ? "" : CommonUtils.getAgentId(app), app == null ? "" : CommonUtils.getSiteId(app));
            // the role data also goes to the reporter (YiDun comes online when the role enters the game, type 3)
            UserExtraData extra = new UserExtraData();
            extra.setDataType(code);
            extra.setRoleID(data.getString("roleId"));
            extra.setRoleName(data.getString("roleName"));
            extra.setRoleLevel(data.getString("roleLevel"));
            extra.setServerID(data.getString("serverId"));
            LogReportUtils.getDefault().submitExtendData(getActivity(), extra);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        setContext(activity);
    }

    public void onStart(Activity activity) {
        setContext(activity);
    }

    public void onResume(Activity activity) {
        setContext(activity);
    }

    public void onRestart(Activity activity) {
        setContext(activity);
    }

    public void onPause(Activity activity) {
        Log.i("onPause " + activity);
    }

    public void onStop(Activity activity) {
        Log.i("onStop " + activity);
    }

    public void onDestroy(Activity activity) {
        if (context == activity) {
            context = null;
        }
    }

    public void onNewIntent(Intent intent) {
        Log.i("onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("onRequestPermissionsResult " + requestCode);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("onConfigurationChanged " + newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.i("onSaveInstanceState");
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i("onWindowFocusChanged " + hasFocus);
    }
}
