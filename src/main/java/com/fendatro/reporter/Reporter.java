/*
 * Static entry point for the game. It holds the shared game parameters and YiDun data and hands
 * each call to the TaskUser singleton, which queues messages on the TaskMaker worker. Several
 * calls first read switches on the ReportAssemble that TaskMaker holds, which init passes in. The
 * user id, FCM and OAID setters write into the shared parameter map, so events queued afterwards
 * carry those values.
 */
package com.fendatro.reporter;

import android.content.Context;

import com.fendatro.reporter.observer.IReportObserver;
import com.fendatro.reporter.util.BusObserver;
import com.fendatro.reporter.util.Logger;
import com.fendatro.reporter.util.UrlConfig;

import org.json.JSONObject;

public class Reporter {

  /**
   * The first non-null param is stored and never replaced. Later ones merge their map into it with
   * putAll, adding new keys and overwriting equal ones. If either map is null, nothing happens.
   */
  public static void setGameParam(IGameParam mGameParam) {
    if(Reporter.gameParam == null && mGameParam != null){
      Reporter.gameParam = mGameParam;
    }else if(Reporter.gameParam != null && Reporter.gameParam.getGameParams() != null
        && mGameParam != null && mGameParam.getGameParams() != null){
      Reporter.gameParam.getGameParams().putAll(mGameParam.getGameParams());
    }
  }
  public static void setYiDunParam(YiDunParam yiDunParam) {
    Reporter.yiDunParam = yiDunParam;
  }

  /**
   *  初始化
   */
  public static void init(Context context, ReportAssemble assemble, TaskMaker.InitCallback callback) {
    TaskMaker.getInstance().check(context,assemble,callback);
  }


  public static void reSetUrl(UrlConfig config){
    TaskMaker.getInstance().getReportAssemble().reSetUrlConfig(config);
  }

  public static void onYidunLine() {
    // Without the YiDunParam that YiDunManage.init makes from the game's business id, the YiDun task
    // would throw on its worker thread when the server switches YiDun on.
    if(TaskMaker.getInstance().getReportAssemble().isUseYidun() && yiDunParam != null){
      Logger.i("onYidunLine");
      TaskUser.getInstance().onYiDunLine();
    }
  }

  /**
   * Unlike onYidunLine, only the useYidun switch is checked here.
   */
  public static void offYiDunLine() {
    if(TaskMaker.getInstance().getReportAssemble().isUseYidun()){
      TaskUser.getInstance().offYiDunLine();
    }
  }

  /**
   * Does nothing unless the justUseHeart switch is set.
   */
  public static void justOnLine() {
    if(TaskMaker.getInstance().getReportAssemble().isJustUseHeart()){
      TaskUser.getInstance().justOnLine();
    }
  }

  /**
   * 上线引导
   */
  public static void onLine() {
    TaskUser.getInstance().onLine(gameParam);
  }

  public static void offLine() {
    TaskUser.getInstance().offLine();
  }

  /**
   * 下线通知
   */
  public static void offCustomMsgLine() {
    TaskUser.getInstance().offCustomMsgLine();
  }


  public static void onAppInfo() {
    TaskUser.getInstance().onAppInfo();
  }

  /**
   * 心跳使能
   *
   * @param enable
   */
  public static void enableHeartBeat(boolean enable) {
    TaskUser.getInstance().enable(enable);
  }


  /**
   * 在线状态上报
   */
  public static void customMsgOnline() {
    TaskUser.getInstance().CustomeMsg(gameParam);
  }

  /**
   * 应用层登录后,设置user_unique_id
   * @param userName
   * @param userId
   */
  public static void setUserUniqueId(String userId,String userName) {
    // Edits the shared map in place, so it only takes effect once a param with a non-null map has
    // been set.
    if (gameParam != null && gameParam.getGameParams() != null){
      gameParam.getGameParams().put("user_id",userId);
      gameParam.getGameParams().put("user_name",userName);
    }
  }

  /**
   * 应用层登录后,设置FCM
   * @param fcm
   */
  public static void setFcm(String fcm) {
    if (gameParam != null && gameParam.getGameParams() != null){
      gameParam.getGameParams().put("fcm",fcm);
    }
  }


  public static void setOaid(String oaid) {
    if (gameParam != null && gameParam.getGameParams() != null){
      gameParam.getGameParams().put("oaid",oaid);
    }
  }

  public static void addBusObserver(IReportObserver iBusObserver) {
    busObserver.add(iBusObserver);
  }

  /**
   * 需间隔上报
   * @param clickId
   * @param objects
   */
  public static void reportInterval(String clickId, Object... objects) {
      // Only objects[0] is used, and it must be a JSONObject or the cast throws
      // ClassCastException. With no arguments, no additional_parameters is sent.
      TaskUser.getInstance().reportInterval(
          gameParam,clickId,objects != null && objects.length != 0 ? (JSONObject) objects[0] : null);
  }

  /**
   * 需立刻上报
   * @param clickId
   * @param objects
   */
  public static void reportRightNow(String clickId, Object... objects) {
      TaskUser.getInstance().reportRightNow(
          gameParam,clickId,objects != null && objects.length != 0 ? (JSONObject) objects[0] : null);
  }

  private static BusObserver busObserver = new BusObserver();
  /**
   * Volatile, so a param set on one thread is seen by the others.
   */
  private static volatile IGameParam gameParam;
  private static YiDunParam yiDunParam;
  private static DeviceUtil deviceParam;

  public static BusObserver getBusObserver() {
    return busObserver;
  }

  public static IGameParam getGameParam() { return gameParam; }

  public static YiDunParam getYiDunParam() { return yiDunParam; }
}
