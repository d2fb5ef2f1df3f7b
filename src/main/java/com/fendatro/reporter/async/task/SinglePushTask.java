package com.fendatro.reporter.async.task;

import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.util.Logger;
import com.fendatro.reporter.util.ReportUtil;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts one event to the log address at once. Failures in a row are counted in overLoadNumber;
 * once they reach the overload number, pushing stops (超过次数，需要停止上报推送).
 */
public class SinglePushTask implements Runnable {
    private final Map<String, String> params;
    private final AtomicInteger overLoadNumber;

    public SinglePushTask(Map<String, String> params, AtomicInteger overLoadNumber) {
        this.params = params;
        this.overLoadNumber = overLoadNumber;
    }

    @Override
    public void run() {
        push(params, overLoadNumber);
    }

    static boolean push(Map<String, String> params, AtomicInteger overLoadNumber) {
        if (overLoadNumber.get() >= TaskMaker.getInstance().getReportAssemble().getOverloadNumbers()) {
            Logger.e("push stopped: too many failures");
            return false;
        }
        String result = ReportUtil.post(TaskMaker.getInstance().getReportAssemble().getUrlConfig().getLogUrl(), params);
        if (result == null) {
            overLoadNumber.incrementAndGet();
            return false;
        }
        overLoadNumber.set(0);
        return true;
    }
}
