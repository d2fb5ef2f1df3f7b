/*
 * Adapts the SDK's reporting calls to the Reporter heartbeat library. onCreateReport starts
 * Reporter once; when its init succeeds, game params, YiDun, report URLs and a data observer are
 * set up. Login brings the online and custom-message heartbeats up, logout takes them and YiDun
 * down, and setData turns server settings into intervals and switches on the shared
 * ReportAssemble. Payment, register and resume hooks do nothing here.
 */
package com.fendatro.logreport.heartbeat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.UserExtraData;
import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;
import com.fendatro.logreport.IReportObserver;
import com.fendatro.logreport.LogReportAdapter;
import com.fendatro.logreport.YiDunManage;
import com.fendatro.reporter.ReportAssemble;
import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.util.Logger;
import com.fendatro.reporter.util.UrlConfig;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @class describe  为适配打点接口，实现需要的功能不多，输出日志只有登录
 */

public class LogReportSDK extends LogReportAdapter {
    /**
     * Set by a login report and cleared by logout, so each must follow the other; a repeat of
     * either is logged and ignored.
     */
    private boolean isLogin;
    /**
     * Receives the data the heartbeat brings back; set through setDataCallback.
     */
    IReportObserver iReportObserver;
    boolean isOnCreate;

    /*
     * 第一步：应用创建的时候需要调用
     * */
    @Override
    public void onCreateReport(Context context) {
        // Guards against a second init, since each one would build a new ReportAssemble and call
        // Reporter.init again.
        if (isOnCreate) {
            return;
        }
        isOnCreate = true;
        init(context);
    }

    /*
    * 初始化SDK
    * */
    private void init(Context context) {
        // The context must be an Activity; only its Application goes to the logger.
        Application app = ((Activity) context).getApplication();
        //Log
        Logger.init(app);
        Logger.i("Reporter init begin");
        // The URLs are built from the domain fields as they are now; retSetUrl builds the same set
        // again after init succeeds.
        ReportAssemble reportAssemble = new ReportAssemble.Builder()
                .setDebug(true)
                .skipMemoryCache(true)
                    .setUrlConfig(UrlConfig.createUriConfig("",BaseService.COMMON_DOMAIN_BDLOGS + "/sdk/heart",
                            BaseService.COMMON_DOMAIN_FACE + "/api/index.php?c=Custom&a=getCustomData",
                            BaseService.COMMON_DOMAIN_BDLOGS +"/sdk/up_log/info"))
                .build();
        // Init completes later through the callback, so the steps that need a ready Reporter sit
        // in onSuccess rather than after this call.
        Reporter.init(context, reportAssemble, new TaskMaker.InitCallback() {
            @Override
            public void onSuccess() {
                Logger.i("Reporter init success");
                //先设置游戏ID 相关Id
                GameParam gameParam = new GameParam();
                // Called once here so the map is filled before Reporter is given the param.
                gameParam.getGameParams();
                Reporter.setGameParam(gameParam);
                YiDunManage.getInstance().init();
                retSetUrl();
                onCreate(context);
            }
        });
        Logger.i("Reporter init end");
    }

    /**
     * @param context 第二步：回调成功之后调用
     */
    private void onCreate(Context context) {
        Reporter.setOaid(BaseInfo.gOAId);
        // Forwards through iReportObserver, with the game's activity of the moment (the first one
        // may be recreated since). setDataCallback must be called before the first data arrives.
        Reporter.addBusObserver(new com.fendatro.reporter.observer.IReportObserver() {
            @Override
            public void onDataArrived(HeartCallbackWraper heartCallbackWraper) {
                Log.i("onDataArrived result is " + heartCallbackWraper.getData());

                // The observer gets a new wrapper with the same data, thread name and type, not
                // the reporter's own instance.
                HeartCallbackWraper copy = new HeartCallbackWraper();
                copy.setData(heartCallbackWraper.getData());
                copy.setThreadName(heartCallbackWraper.getThreadName());
                copy.setType(heartCallbackWraper.getType());
                iReportObserver.onDataBack(SDK.getInstance().getActivity(), copy);
            }

            @Override
            public void onJustOnline() {
                iReportObserver.onJustOnline();
            }
        });
    }

    @Override
    public void initLogReport(Context context) {
    }

    @Override
    public void setDataCallback(IReportObserver iReportObserver) {
        this.iReportObserver = iReportObserver;
    }

    /*
     * 第三步：onResume
     * */
    @Override
    public void onResumeReport(Activity context) {
    }

    /*
     * 第四步：登录上报   页面-登陆成功上报，并且开启心跳
     * */
    @Override
    public void onLoginReport(LoginReturn loginInfo, String... args) {
        Logger.i("onLoginReport");
        // A second login without a logout in between is logged and dropped, so the heartbeats are
        // not started twice.
        if (isLogin) {
            Logger.i(new Exception("has already invoke onLoginReport,can't do it again").toString());
            return;
        }
        isLogin = true;

        //先设置FCM
        if (loginInfo.getInfo().getYs_wz_0001() != null) {
            // Only reached when the login response carries this block; its login value is sent as
            // a string.
            Reporter.setFcm("" + loginInfo.getInfo().getYs_wz_0001().getLogin());
        }
        //再设置用户ID与name
        Reporter.setUserUniqueId(loginInfo.getInfo().getUid(), loginInfo.getInfo().getUname());
        Reporter.justOnLine();
        Reporter.onLine();
        Reporter.customMsgOnline();

        //易盾
        YiDunManage.getInstance().setYiDunLoginType(args);
        //判断是否开启了应用信息检测，如果开启了则发送给心跳模块
        if (BaseInfo.initialation != null && BaseInfo.initialation.getInfo()!=null) {
            Initialation.InfoBean initialationBean = BaseInfo.initialation.getInfo();
            // The value is turned into a string so it matches whether the getter returns a number
            // or text; a null value gives "null", which does not match, so no app info check is
            // sent.
            if (!TextUtils.isEmpty("" + initialationBean.getUse_check_info()) && ("" + initialationBean.getUse_check_info()).equals("1")) {
                //给心跳模块发送应用信息检测通知
                Reporter.onAppInfo();
            }
        }
    }

    @Override
    public void setDataObeject(Object obeject) {
    }
    /**
     * 第五步：  支付发起
     */
    @Override
    public void onGetOrderReport(PayParams mPayParams) {
    }

    /**
     * 第六步：支付回调
     */
    @Override
    public void onPayReport(PayParams payParams, String payChannel, boolean is_success) {
    }

    /*
     *退出登录上报
     * */
    @Override
    public void onLogoutReport() {
        if (!isLogin) {
            Logger.i(new Exception("has already invoke onLogoutReport,can't do it again").toString());
            return;
        }
        // Clearing the flag lets the next login report run again.
        isLogin = false;
        // 下线
        Reporter.offLine();
        // 自定关闭
        Reporter.offCustomMsgLine();
        //易盾下线
        Reporter.offYiDunLine();
    }

    /**
     * 注册上报错误
     */
    @Override
    public void onRegisterErrorReport(int erroCole, String erroMsg, String... params) {

    }

    @Override
    public void onRegisterReport(Activity context, String... params) {

    }

    //业务侧设置数据给心跳模块
    @Override
    public void setData(Map<String, Object> mapData) {
        // Keys that are absent or null are skipped, leaving that setting as it was. The casts
        // unbox, so the int keys must hold Integer and customMsg_heart_time and appsInfo_time must
        // hold Long, or a ClassCastException is thrown.
        if (mapData == null) {
            return;
        }
        //设置心跳时间
        if (mapData.get("heart_time") != null) {
            int heartTime = (int) mapData.get("heart_time");
            Log.i("heart_time is " + heartTime);
            // The value is in seconds: 30 becomes 30000 ms; zero keeps the current session time.
            if (heartTime != 0) {
                TaskMaker.getInstance().getReportAssemble().setSessionTime(TimeUnit.SECONDS.toMillis(heartTime));
            }
        }
        //设置是否开启服务端心跳
        if (mapData.get("use_heart") != null) {
            int useHeart = (int) mapData.get("use_heart");
            Log.i("use_heart is " + useHeart);
            // Only 1 and 0 change the setting; any other value leaves it as it was.
            if (useHeart == 1) {
                TaskMaker.getInstance().getReportAssemble().setUseheart(true);
            } else if (useHeart == 0) {
                TaskMaker.getInstance().getReportAssemble().setUseheart(false);
            }
        }

        //用户消息
        if (mapData.get("heart_message_status") != null) {
            int heart_message_status = (int) mapData.get("heart_message_status");
            Log.i("heart_message_status is " + heart_message_status);
            // Unlike use_heart, any value other than 1 turns message heartbeats off.
            if (heart_message_status == 1) {
                TaskMaker.getInstance().getReportAssemble().setUseMsg(true);
            } else {
                TaskMaker.getInstance().getReportAssemble().setUseMsg(false);
            }
        }

        //用户自定义
        if (mapData.get("heart_custom_status") != null) {
            int heart_custom_status = (int) mapData.get("heart_custom_status");
            Log.i("heart_custom_status is " + heart_custom_status);
            if (heart_custom_status == 1) {
                TaskMaker.getInstance().getReportAssemble().setUseCustom(true);
            } else {
                TaskMaker.getInstance().getReportAssemble().setUseCustom(false);
            }
        }

        //用户自定义和用户消息心跳
        if (mapData.get("customMsg_heart_time") != null) {
            long customMsgHeartTime = (long) mapData.get("customMsg_heart_time");
            Log.i("customMsg_heart_time is " + customMsgHeartTime);
            if (customMsgHeartTime != 0) {
                TaskMaker.getInstance().getReportAssemble().setCustomerAndMsgCenterTime(TimeUnit.SECONDS.toMillis(customMsgHeartTime));
            }
        }
        //设置APP信息检测
        if (mapData.get("appsInfo_time") != null) {
            long appsInfoTime = (long) mapData.get("appsInfo_time");
            Log.i("appsInfo_time is " + appsInfoTime);
            // Passed on without a seconds-to-milliseconds conversion, unlike the other intervals;
            // zero or less keeps the current value.
            if (appsInfoTime > 0L) {
                TaskMaker.getInstance().getReportAssemble().setAppsInfoInternalTime(appsInfoTime);
            }
        }
        //易盾是否开启设置
        if (mapData.get("use_yidun_status") != null) {
            int use_yidun_status = (int) mapData.get("use_yidun_status");
            Log.i("use_yidun_status is " + use_yidun_status);
            if (use_yidun_status == 1) {
                TaskMaker.getInstance().getReportAssemble().setUseYidun(true);
            } else {
                TaskMaker.getInstance().getReportAssemble().setUseYidun(false);
            }
        }
        //设置易盾心跳间隔
        if (mapData.get("yidun_time") != null) {
            int yiDunTime = (int) mapData.get("yidun_time");
            Log.i("yidun_time is " + yiDunTime);
            // Seconds again: 10 becomes 10000 ms; zero or less is ignored.
            if (yiDunTime > 0) {
                TaskMaker.getInstance().getReportAssemble().setYiDunTime(TimeUnit.SECONDS.toMillis(yiDunTime));
            }
        }
    }

    //接口变化重新设置
    @Override
    public void retSetUrl() {
        // Builds the same four-part URL config as init, from the current domain values.
        Reporter.reSetUrl(UrlConfig.createUriConfig("",BaseService.COMMON_DOMAIN_BDLOGS + "/sdk/heart",BaseService.COMMON_DOMAIN_FACE + "/api/index.php?c=Custom&a=getCustomData",BaseService.COMMON_DOMAIN_BDLOGS +"/sdk/up_log/info"));
    }

    /**
     * 间隔上报
     */
    @Override
    public void onReportInterval(String actionName, Object... extro) {
        // Passes the action and its arguments through to Reporter unchanged.
        Reporter.reportInterval(actionName, extro);
    }

    /**
     * 实时上报
     */
    @Override
    public void onReportRightNow(String actionName, Object... extro) {
        Reporter.reportRightNow(actionName, extro);
    }

    //提交易盾扩展信息
    @Override
    public void submitExtendData(Activity mActivity, UserExtraData data) {
        YiDunManage.getInstance().setExtraData(data);
        // Type 3 also brings YiDun online (Reporter needs the business id for that). Other types
        // only store the data.
        if ((data.getDataType() == 3)) {
            Reporter.onYidunLine();
        }
    }

}
