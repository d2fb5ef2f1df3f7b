package com.fendatro.logreport;

import android.app.Activity;

import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;

/**
 * Receives what the reporter's tasks bring back (custom data and messages, just-online).
 */
public interface IReportObserver {
    void onDataBack(Activity activity, HeartCallbackWraper heartCallbackWraper);

    void onJustOnline();
}
