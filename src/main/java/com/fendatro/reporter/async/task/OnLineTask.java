package com.fendatro.reporter.async.task;

import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.util.Logger;
import com.fendatro.reporter.util.ReportUtil;

import java.util.HashMap;

/**
 * One heartbeat: the game map with hToken, sTime and hSec, posted to the heartbeat address.
 */
public class OnLineTask implements Runnable {
    private final HashMap<String, String> heartMap;

    public OnLineTask(HashMap<String, String> heartMap) {
        this.heartMap = heartMap;
    }

    @Override
    public void run() {
        String result = ReportUtil.post(TaskMaker.getInstance().getReportAssemble().getUrlConfig().getHeartUrl(), heartMap);
        Logger.i("OnLineTask result is " + result);
    }
}
