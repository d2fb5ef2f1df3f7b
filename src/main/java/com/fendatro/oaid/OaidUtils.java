package com.fendatro.oaid;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.fendatro.sdk.utils.MDIDHelper;

/**
 * Reads the device's OAID through MDIDHelper ("" when the device gives none within its time limit).
 */
public class OaidUtils {

    private static OaidUtils instance;

    public interface OaidCallback {
        void onGetOaid(String oaid);
    }

    public static synchronized OaidUtils getInstance() {
        if (instance == null) {
            instance = new OaidUtils();
        }
        return instance;
    }

    public void initOaid(Application application) {
        MDIDHelper.Pre.InitEntry(application);
    }

    /**
     * Starts the search on MDIDHelper's thread; the callback runs on the main thread.
     */
    public void getOaid(Activity activity, final OaidCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new MDIDHelper(activity, new MDIDHelper.MDIDCallBack() {
            @Override
            public void MDIDValid(final String oaid, String vaid, String aaid) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGetOaid(oaid);
                    }
                });
            }
        }).start();
    }
}
