package com.fendatro.logreport;

import android.app.Activity;
import android.text.TextUtils;

import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;
import com.fendatro.demo.eventbus.CustomRedDotEvent;
import com.fendatro.demo.eventbus.MsgRedDotEvent;
import com.fendatro.logreport.heartbeat.LogReportSDK;
import com.fendatro.reporter.util.Logger;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * The one reporter of the SDK. Its data observer turns the custom-data answer into the red dots of
 * the user centre: info.custom for the customer service, info.msg for the messages. They are posted sticky, so
 * that the floating icon gets them even when the answer comes before it registers.
 */
public class LogReportUtils {
    private static LogReportAdapter instance;

    public static synchronized LogReportAdapter getDefault() {
        if (instance == null) {
            instance = new LogReportSDK();
            instance.setDataCallback(new IReportObserver() {
                @Override
                public void onDataBack(Activity activity, HeartCallbackWraper heartCallbackWraper) {
                    if (!"customMsg".equals(heartCallbackWraper.getType()) || TextUtils.isEmpty(heartCallbackWraper.getData())) {
                        return;
                    }
                    try {
                        JSONObject info = new JSONObject(heartCallbackWraper.getData()).optJSONObject("info");
                        if (info != null) {
                            EventBus.getDefault().postSticky(new CustomRedDotEvent(info.optInt("custom") == 1));
                            EventBus.getDefault().postSticky(new MsgRedDotEvent(info.optInt("msg") == 1));
                        }
                    } catch (Exception e) {
                        Logger.e("custom data " + e);
                    }
                }

                @Override
                public void onJustOnline() {
                }
            });
        }
        return instance;
    }
}
