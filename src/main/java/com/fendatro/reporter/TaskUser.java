/*
 * Turns reporter calls into messages for the TaskMaker worker. Event reports send a copy of the
 * game parameter map with click fields added, and the online and custom-message calls send a plain
 * copy. Lifecycle calls send no map. The app-info and YiDun calls are delayed by times read from
 * the ReportAssemble. Copies are taken so each queued message keeps the values of its own call,
 * untouched by later edits to the shared map.
 */
package com.fendatro.reporter;

import com.fendatro.reporter.async.ThreadWorker.RenderHorn;
import com.fendatro.reporter.constant.ReporterConstant;
import com.fendatro.reporter.util.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class TaskUser {

  /**
   * Created lazily by the first getInstance call, without locking.
   */
  private static TaskUser instance;

  public static TaskUser getInstance() {
    if (instance == null) {
      instance = new TaskUser();
    }
    return instance;
  }

  /**
   * Writes click_id, click_time and additional_parameters into a copy of the game param map, so
   * each queued event keeps its own values and the shared map stays as it was.
   */
  public void reportRightNow(IGameParam gameParam, String clickId, JSONObject jsonObject) {
    HashMap<String, String> pms = null != gameParam && gameParam.getGameParams() != null ? new HashMap<>(gameParam.getGameParams()) : null;
    if (pms != null) {
      pms.put("click_id", clickId);
      // The time is taken when the call is made, before the message is queued, not when the worker
      // handles it.
      pms.put("click_time", ReportActionParams.Value.getCurrentTime() + "");
      if (jsonObject != null){
        pms.put("additional_parameters", jsonObject.toString());
      }
      TaskMaker.getInstance().getThreadWork().deliverMessage(RenderHorn.MSG_RIGHT_NOW,pms);
    } else {
      Logger.e("reportRightNow , IGameParam is null");
    }

  }

  /**
   * Fills a copy of the map in the same way as reportRightNow, but sends MSG_INTERVAL.
   */
  public void reportInterval(IGameParam gameParam,String clickId,JSONObject jsonObject) {
    HashMap<String, String> pms = null != gameParam && gameParam.getGameParams() != null ? new HashMap<>(gameParam.getGameParams()) : null;
    if (pms != null) {
      pms.put("click_id", clickId);
      pms.put("click_time", ReportActionParams.Value.getCurrentTime() + "");
      if (jsonObject != null){
        pms.put("additional_parameters", jsonObject.toString());
      }
      TaskMaker.getInstance().getThreadWork().deliverMessage(RenderHorn.MSG_INTERVAL,pms);
    } else {
      Logger.e("reportInterval , IGameParam is null");
    }
  }

  public void justOnLine() {
      TaskMaker.getInstance().getThreadWork().deliverMessage(RenderHorn.MSG_JUST_ONLINE, null);
  }

  public void onLine(IGameParam gameParam) {
    HashMap<String, String> pms = null != gameParam ? gameParam.getGameParams() : null;
    if (pms != null) {
      // A shallow clone; its keys and values are Strings, so later edits to the shared map do not
      // reach the queued copy.
      HashMap<String, String> tempPms = (HashMap<String, String>) pms.clone();
      TaskMaker.getInstance().getThreadWork().deliverMessage(RenderHorn.MSG_ONLINE, tempPms);
    } else {
      Logger.e("GameParams are null");
    }

  }

  public void offLine() {
    TaskMaker.getInstance().getThreadWork().deliverMessage(RenderHorn.MSG_OFFLINE, null);
  }

  public void offCustomMsgLine() {
    // The flag is set before MSG_CUSTOMERANDMSG_OFFLINE is queued.
    ReporterConstant.isCurrentLifeFirstMax_id = true;
    TaskMaker.getInstance().getThreadWork().deliverMessage(RenderHorn.MSG_CUSTOMERANDMSG_OFFLINE,null);
  }


  public void onAppInfo() {
    // Delayed by appsInfoAfterLoginTime, 200000 ms (200 s) with the builder defaults.
    TaskMaker.getInstance().getThreadWork().deliverMessageDelay(RenderHorn.MSG_APPINFO_INTERVAL,
                                                                    null,
                                                                    TaskMaker.getInstance().getReportAssemble().getAppsInfoAfterLoginTime());
  }

  public void onYiDunLine(){
    // The delay is yiDunTime, which is 0 until ReportAssemble.setYiDunTime is called.
    TaskMaker.getInstance().getThreadWork().deliverMessageDelay(RenderHorn.MSG_YIDUN,
            null,
            TaskMaker.getInstance().getReportAssemble().getYiDunTime());
  }

  public void offYiDunLine(){
    TaskMaker.getInstance().getThreadWork().deliverMessage(RenderHorn.MSG_YIDUN_OFFLINE,
            null);
  }

  /**
   * Passed straight to the worker; Reporter.enableHeartBeat is the public route here.
   */
  public void enable(boolean enable) {
    TaskMaker.getInstance().getThreadWork().enable(enable);
  }


  /**
   * 内部使用，特定消息上报数据
   * @param gameParam
   */
  public void report_interval(IGameParam gameParam) {
    // Sends a clone of the map as MSG_INTERVAL, without the click fields that reportInterval adds.
    HashMap<String, String> pms = null != gameParam ? gameParam.getGameParams() : null;
    if (pms != null) {
      HashMap<String, String> tempPms = (HashMap<String, String>) pms.clone();
      TaskMaker.getInstance().getThreadWork().deliverMessage(RenderHorn.MSG_INTERVAL,tempPms);
    } else {
      Logger.e("GameParams are null");
    }
  }


  /**
   * Same copy-and-send as onLine, but queued as MSG_CUSTOMERANDMSG; Reporter.customMsgOnline calls
   * it.
   */
  public void CustomeMsg (IGameParam gameParam) {
    HashMap<String, String> pms = null != gameParam ? gameParam.getGameParams() : null;
    if (pms != null) {
      HashMap<String, String> tempPms = (HashMap<String, String>) pms.clone();
      TaskMaker.getInstance().getThreadWork().deliverMessage(RenderHorn.MSG_CUSTOMERANDMSG,tempPms);
    } else {
      Logger.e("GameParams are null");
    }
  }
}
