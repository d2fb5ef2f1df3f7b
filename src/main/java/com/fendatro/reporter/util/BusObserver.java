package com.fendatro.reporter.util;

import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;
import com.fendatro.reporter.observer.IReportObserver;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands what the tasks receive to every observer added through Reporter.addBusObserver.
 */
public class BusObserver {
    private final CopyOnWriteArrayList<IReportObserver> observers = new CopyOnWriteArrayList<>();

    public void add(IReportObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void onDataArrived(String type, String data) {
        HeartCallbackWraper wraper = new HeartCallbackWraper();
        wraper.setType(type);
        wraper.setData(data);
        wraper.setThreadName(Thread.currentThread().getName());
        for (IReportObserver observer : observers) {
            observer.onDataArrived(wraper);
        }
    }

    public void onJustOnline() {
        for (IReportObserver observer : observers) {
            observer.onJustOnline();
        }
    }
}
