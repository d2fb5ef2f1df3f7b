package com.fendatro.advert.common;

import android.app.Application;
import android.content.Context;

/**
 * Holds the host's Application for the ad code (callers cast getContext() back to Application).
 */
public class ContextHolder {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
