package com.fendatro.reporter;

import android.app.Application;
import android.content.Context;

import com.fendatro.reporter.async.ThreadWorker;

/**
 * Holds the reporter's settings, its application and its worker thread.
 */
public class TaskMaker {
    private static TaskMaker instance;
    private ReportAssemble reportAssemble;
    private ThreadWorker threadWork;
    private Application application;

    public interface InitCallback {
        void onSuccess();
    }

    public static synchronized TaskMaker getInstance() {
        if (instance == null) {
            instance = new TaskMaker();
        }
        return instance;
    }

    /**
     * Keeps the settings at once, starts the worker thread once and waits until it takes messages,
     * then reports success.
     */
    public void check(Context context, ReportAssemble assemble, InitCallback callback) {
        application = (Application) context.getApplicationContext();
        reportAssemble = assemble;
        if (threadWork == null) {
            threadWork = new ThreadWorker(assemble);
            threadWork.start();
            while (!threadWork.isPrepared()) {
                Thread.yield();
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public ReportAssemble getReportAssemble() {
        return reportAssemble;
    }

    public ThreadWorker getThreadWork() {
        return threadWork;
    }

    public boolean isInitEd() {
        return threadWork != null && threadWork.isPrepared();
    }

    public Application getApplication() {
        return application;
    }
}
