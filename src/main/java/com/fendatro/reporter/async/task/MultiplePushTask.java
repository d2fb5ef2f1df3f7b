package com.fendatro.reporter.async.task;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Pushes the queued interval events one by one; after a failure the rest wait for the next push.
 */
public class MultiplePushTask implements Runnable {
    static final ConcurrentLinkedQueue<Map<String, String>> QUEUE = new ConcurrentLinkedQueue<>();
    private final AtomicInteger overLoadNumber;

    public MultiplePushTask(AtomicInteger overLoadNumber) {
        this.overLoadNumber = overLoadNumber;
    }

    @Override
    public void run() {
        Map<String, String> params;
        while ((params = QUEUE.poll()) != null) {
            if (!SinglePushTask.push(params, overLoadNumber)) {
                return;
            }
        }
    }
}
