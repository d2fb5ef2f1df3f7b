package com.fendatro.sdk.worker;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The thread the order queries run on (开启查询订单队列): started once, its handler takes the queued work.
 */
public class QueryWorker extends HandlerThread {

    private Handler handler;

    public QueryWorker(String name) {
        super(name);
    }

    public synchronized boolean isStarted() {
        return isAlive();
    }

    @Override
    protected void onLooperPrepared() {
        synchronized (this) {
            handler = new Handler(getLooper());
            notifyAll();
        }
    }

    /** The handler of the started thread (waits for the thread to be ready). */
    protected synchronized Handler getHandler() {
        while (handler == null && isAlive()) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return handler;
    }
}
