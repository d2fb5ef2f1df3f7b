package com.fendatro.reporter.async.task;

import com.fendatro.reporter.ReportAssemble;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.async.ThreadWorker;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Queues one event. A full batch (upload number) is pushed at once; otherwise MSG_PUSH pushes the
 * queue after the interval time.
 */
public class IntervalTask implements Runnable {
    private final Map<String, String> params;
    private final AtomicInteger overLoadNumber;

    public IntervalTask(Map<String, String> params, AtomicInteger overLoadNumber) {
        this.params = params;
        this.overLoadNumber = overLoadNumber;
    }

    @Override
    public void run() {
        MultiplePushTask.QUEUE.add(params);
        ReportAssemble assemble = TaskMaker.getInstance().getReportAssemble();
        if (MultiplePushTask.QUEUE.size() >= assemble.getUploadNumbers()) {
            new MultiplePushTask(overLoadNumber).run();
        } else {
            TaskMaker.getInstance().getThreadWork().deliverMessageDelay(ThreadWorker.RenderHorn.MSG_PUSH, null, assemble.getInternalTime());
        }
    }
}
