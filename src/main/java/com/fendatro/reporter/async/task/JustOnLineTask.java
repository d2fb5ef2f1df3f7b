package com.fendatro.reporter.async.task;

import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.util.ReportUtil;

import java.util.HashMap;

/**
 * Reports that the user is online (only when a just-online address is set) and tells the observers.
 */
public class JustOnLineTask implements Runnable {
    @Override
    public void run() {
        if (Reporter.getGameParam() != null && Reporter.getGameParam().getGameParams() != null) {
            ReportUtil.post(TaskMaker.getInstance().getReportAssemble().getUrlConfig().getJustOnLineUrl(),
                    new HashMap<>(Reporter.getGameParam().getGameParams()));
        }
        Reporter.getBusObserver().onJustOnline();
    }
}
