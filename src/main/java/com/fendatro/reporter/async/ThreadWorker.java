/*
 * Runs one looper thread that takes report commands as Message codes and turns them into
 * background tasks on NosExecutor, or into loops that repost their own code after a delay. Callers
 * post through deliverMessage or deliverMessageDelay, and handleMessage does the work. The
 * heartbeat, custom/message and YiDun loops stop when their offline codes remove the pending
 * message. The just-online loop stops when isJustUseHeart turns false, and keepalive never stops.
 * heartToken and onLineTime are read and written only inside handleMessage, so only this thread
 * touches them.
 */
package com.fendatro.reporter.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.fendatro.reporter.ReportActionParams;
import com.fendatro.reporter.ReportAssemble;
import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.async.task.AppsInfoTask;
import com.fendatro.reporter.async.task.CustomerAndMsgTask;
import com.fendatro.reporter.async.task.IntervalTask;
import com.fendatro.reporter.async.task.JustOnLineTask;
import com.fendatro.reporter.async.task.MultiplePushTask;
import com.fendatro.reporter.async.task.OnLineTask;
import com.fendatro.reporter.async.task.SinglePushTask;
import com.fendatro.reporter.async.task.YiDunTask;
import com.fendatro.reporter.util.Logger;
import com.fendatro.reporter.util.ReportUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 工作线程
 */

public class ThreadWorker extends HandlerThread implements Handler.Callback {

    /**
     * Created only in onLooperPrepared, so it stays null until this thread has started and its
     * looper is ready. deliverMessage and deliverMessageDelay use it directly, so start the thread
     * and wait for isPrepared before calling them.
     */
    volatile Handler handler;
    private boolean enable = true;
    /**
     * One counter object is passed to every SinglePushTask, IntervalTask and MultiplePushTask, so
     * all of them share one count; handleMessage itself never reads it.
     */
    private AtomicInteger overLoadNumber = new AtomicInteger(0); // 超过次数，需要停止上报推送
    private ReportAssemble reportParams;
    private String heartToken;//心跳Token
    /**
     * Set only inside getHeartToken, so it changes together with heartToken: on the first
     * MSG_ONLINE after start or after MSG_OFFLINE.
     */
    private String onLineTime;//上线时间，使用时间戳


    /**
     * The switches and intervals used in handleMessage are read from reportParams each time a
     * message is handled, not copied here.
     */
    public ThreadWorker(ReportAssemble reportParams) {
        super("ThreadWorker");
        this.reportParams = reportParams;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // The callback is this object, so every message sent through handler is handled in
        // handleMessage on this thread.
        handler = new Handler(getLooper(), this);
        //10s后开始待机轮询
        handler.sendEmptyMessageDelayed(RenderHorn.MSG_KEEPALIVE, TimeUnit.SECONDS.toMillis(10));
    }


    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case RenderHorn.MSG_RIGHT_NOW:
                // MSG_RIGHT_NOW and MSG_INTERVAL need a map in obj; without one the message is
                // dropped and no task is made.
                if (msg.obj == null) return true;
                /*======直接执行队列处理===============*/
                NosExecutor.getNOSExecutor().execute(new SinglePushTask((Map<String, String>) msg.obj, overLoadNumber));
                break;
            case RenderHorn.MSG_INTERVAL:
                if (msg.obj == null) return true;
                NosExecutor.getNOSExecutor().execute(new IntervalTask((Map<String, String>) msg.obj, overLoadNumber));
                break;
            case RenderHorn.MSG_JUST_ONLINE:
                justOnLineTask();
                break;
            case RenderHorn.MSG_PUSH:
                // MSG_PUSH carries no data; deliverMessage removes a queued MSG_PUSH first, so
                // rapid calls while one is still queued give a single MultiplePushTask.
                NosExecutor.getNOSExecutor().execute(new MultiplePushTask(overLoadNumber));
                break;
            case RenderHorn.MSG_ONLINE:
                //是否使用心跳服务
                if (!reportParams.useHeart()) {
                    Logger.e("MSG_ONLINE : heartbreak is disable");
                    return true;
                }
                //判断心跳服务参数
                HashMap<String, String> fendatroHearMap;
                // Without game params this beat is skipped and not reposted, so the heartbeat loop
                // ends until another MSG_ONLINE is sent.
                if (Reporter.getGameParam() == null || (fendatroHearMap = Reporter.getGameParam().getGameParams()) == null) {
                    Logger.e("MSG_ONLINE : GameParams are null");
                    break;
                }
                Logger.d("MSG_ONLINE :" + ReportActionParams.Value.getCurrentTime());

                 //  判断是否有参数传递过来 有  参数放入map中
                HashMap<String, String> heartMap = msg.obj == null ?
                        (HashMap<String, String>) fendatroHearMap.clone() : (HashMap<String, String>) msg.obj;
                // The token is made once per online session; later beats reuse it and the same
                // sTime until MSG_OFFLINE clears it.
                if (heartToken == null) {
                    heartToken = getHeartToken(heartMap);
                }
                // When obj was null, heartMap is a shallow clone, so these puts leave the
                // game-param map unchanged; a map passed in obj is changed in place.
                heartMap.put("hToken", heartToken);
                // 上线时间
                heartMap.put("sTime", onLineTime);
                //参数中添加心跳间隔
                heartMap.put("hSec",""+reportParams.getSessionTime());
                NosExecutor.getNOSExecutor().execute(new OnLineTask(heartMap));
                // The reposted beat has a null obj, so every later beat rebuilds its map from the
                // current game params.
                Message msgl = Message.obtain();
                msgl.what = RenderHorn.MSG_ONLINE;
                Logger.e("reportParams.getSessionTime() is "+reportParams.getSessionTime());
                // The session time sent as hSec is used here as a delay in milliseconds. A beat
                // still pending (a second onLine without MSG_OFFLINE) is taken out first, so one
                // loop runs.
                handler.removeMessages(RenderHorn.MSG_ONLINE);
                handler.sendMessageDelayed(msgl, reportParams.getSessionTime());

                break;
            case RenderHorn.MSG_OFFLINE:
                heartToken = null;//下线之后重置掉本次心跳Token
                Reporter.setUserUniqueId(null, null);
                // Removing the queued beat ends the heartbeat loop; the next MSG_ONLINE starts a
                // new session with a new token.
                handler.removeMessages(RenderHorn.MSG_ONLINE);
                break;
            case RenderHorn.MSG_KEEPALIVE:
                //30s后再次待机轮询
                handler.sendEmptyMessageDelayed(RenderHorn.MSG_KEEPALIVE, TimeUnit.SECONDS.toMillis(30));
                break;

            // Runs once for each message; unlike the loops it is not reposted.
            case RenderHorn.MSG_APPINFO_INTERVAL:
                //应用信息上报
                NosExecutor.getNOSExecutor().execute(new AppsInfoTask());
                break;

            case RenderHorn.MSG_CUSTOMERANDMSG:
                //配置问题 && 消息上报
                /**
                 *  customMsg 和 消息上报，任一开启即启动上报。
                 */
                if (!(reportParams.isUseCustom() || reportParams.isUseMsg())) {
                    Logger.e("MSG_ONLINE : customMsg heartbreak is disable");
                    return true;
                }
                // The task runs, then this code is reposted after getCustomerAndMsgCenterTime ms.
                // deliverMessage removes a queued copy first, so starting the loop again does not
                // make it run twice as often.
                NosExecutor.getNOSExecutor().execute(new CustomerAndMsgTask());
                Logger.e("reportParams.getCustomerAndMsgCenterTime() is "+reportParams.getCustomerAndMsgCenterTime());
                handler.sendEmptyMessageDelayed(RenderHorn.MSG_CUSTOMERANDMSG, reportParams.getCustomerAndMsgCenterTime());
                break;
            case RenderHorn.MSG_CUSTOMERANDMSG_OFFLINE:
                handler.removeMessages(RenderHorn.MSG_CUSTOMERANDMSG);
                break;
            case RenderHorn.MSG_YIDUN: // 易盾检测任务
                // Unlike MSG_ONLINE there is no switch check here; the check repeats every
                // getYiDunTime ms until MSG_YIDUN_OFFLINE.
                NosExecutor.getNOSExecutor().execute(new YiDunTask());
                handler.sendEmptyMessageDelayed(RenderHorn.MSG_YIDUN, reportParams.getYiDunTime());
                break;
            case RenderHorn.MSG_YIDUN_OFFLINE:
                handler.removeMessages(RenderHorn.MSG_YIDUN);
                break;
        }
        return true;
    }
    /**
     *   上报用户上线行为
     */
    private void justOnLineTask() {
        // The switch is read on every run, so once isJustUseHeart returns false nothing is sent or
        // reposted and the loop stops.
        if(reportParams.isJustUseHeart()){
            NosExecutor.getNOSExecutor().execute(new JustOnLineTask());

            Message msgl = Message.obtain();
            msgl.what = RenderHorn.MSG_JUST_ONLINE;
            // The next just-online report is queued getJustOnLineTime ms later.
            handler.sendMessageDelayed(msgl, reportParams.getJustOnLineTime());
        }
    }



    /**
     * 注解标签
     */
    @IntDef({RenderHorn.MSG_PUSH,
            RenderHorn.MSG_INTERVAL,
            RenderHorn.MSG_INTERVAL_CACHE,
            RenderHorn.MSG_KEEPALIVE,
            RenderHorn.MSG_APPINFO_INTERVAL,
            RenderHorn.MSG_RIGHT_NOW,
            RenderHorn.MSG_ONLINE,
            RenderHorn.MSG_OFFLINE,
            RenderHorn.MSG_CUSTOMERANDMSG,
            RenderHorn.MSG_CUSTOMERANDMSG_OFFLINE,
            RenderHorn.MSG_YIDUN,
            RenderHorn.MSG_YIDUN_OFFLINE,
            RenderHorn.MSG_JUST_ONLINE

    })
    @Retention(RetentionPolicy.CLASS)
    public @interface RenderHorn {
        /**
         * 后台维护上报信息线程
         */
        int MSG_PUSH = 259;
        /**
         * 健康检查上报信息（定时任务）
         */
        int MSG_INTERVAL = 257;
        /**
         * 手动缓存健康检查上报，保存至数据库统一上报
         */
        int MSG_INTERVAL_CACHE = 258;

        /**
         * 健康检查服务。
         */
        int MSG_KEEPALIVE = 262;

        /**
         * 应用信息上报
         */
        int MSG_APPINFO_INTERVAL = 265;
        /**
         * 立即上报，健康检查消息（不缓存直接上报）
         */
        int MSG_RIGHT_NOW = 256;
        /**
         * 游戏在线情况上报
         */
        int MSG_ONLINE = 260;
        /**
         * 仅上报用户行为，无其他特殊功能
         */
        int MSG_JUST_ONLINE = 266;
        /**
         * 游戏下线
         */
        int MSG_OFFLINE = 261;
        /**
         * 自定义标签上报
         * <p>
         * 操作：
         * 1、上报游戏配置信息
         * <p>
         * 2、上报用户消息
         */
        int MSG_CUSTOMERANDMSG = 263;
        /**
         * 停止自定义标签上报
         */
        int MSG_CUSTOMERANDMSG_OFFLINE = 264;
        /**
         * 易盾检测上报
         */
        int MSG_YIDUN = 277;
        // Removes the queued MSG_YIDUN, which stops the YiDun loop.
        int MSG_YIDUN_OFFLINE = 278;
    }

    /**
     * Drops the message if TaskMaker is not initialized. For MSG_PUSH and MSG_CUSTOMERANDMSG, a
     * copy still queued is removed first, so only the new one stays. Message.obtain(handler) sets
     * the target, so sendToTarget queues the message to run without delay.
     */
    public void deliverMessage(@RenderHorn int horn, HashMap<String, String> map) {
        if (!TaskMaker.getInstance().isInitEd()) {
            Logger.i("it's not Initialized!");
            return;
        }
        if (horn == RenderHorn.MSG_PUSH) {
            handler.removeMessages(RenderHorn.MSG_PUSH);
        }
        if (horn == RenderHorn.MSG_CUSTOMERANDMSG) {
            handler.removeMessages(RenderHorn.MSG_CUSTOMERANDMSG);
        }
        Message msg = Message.obtain(handler);
        msg.what = horn;
        msg.obj = map;
        msg.sendToTarget();
    }


    /**
     * Does the same init check as deliverMessage, but only MSG_PUSH is deduplicated; the message
     * runs after delayMili ms.
     */
    public void deliverMessageDelay(@RenderHorn int horn, HashMap<String, String> map, long delayMili) {
        if (!TaskMaker.getInstance().isInitEd()) {
            Logger.i("it's not Initialized!");
            return;
        }
        if (horn == RenderHorn.MSG_PUSH) {
            handler.removeMessages(RenderHorn.MSG_PUSH);
        }

        Message msg = Message.obtain();
        msg.what = horn;
        msg.obj = map;
        handler.sendMessageDelayed(msg, delayMili);
    }

    /**
     * statistic heartbreak map by certain key [uuid & oaid & playerId] only once
     *
     * @param hashMap top parameters
     */
    private String getHeartToken(@NonNull HashMap<String, String> hashMap) {
        // 采用时间戳模拟用户上线时间
        onLineTime = String.valueOf(ReportActionParams.Value.getCurrentTime());

        String uuid = hashMap.get("uuid");
        String oaid = hashMap.get("oaid");
        String player = hashMap.get("user_id");

        // Because onLineTime is part of the input, each session gets a different MD5 even for the
        // same user. A missing key joins as the text "null" and does not fail.
        return ReportUtil.getMD5String(uuid + oaid + player+onLineTime);
    }

    /**
     * Becomes true once onLooperPrepared has created the handler.
     */
    public boolean isPrepared() {
        return handler != null;
    }

    /**
     * 开关设置
     *
     * @param enable
     */
    public void enable(boolean enable) {
        this.enable = enable;
    }

}
