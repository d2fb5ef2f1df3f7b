/*
 * Callback that delivers results on the given Activity's UI thread through runOnUiThread. Every
 * failure is reduced to one Exception whose message is either a fixed text or the response body.
 * If the activity is null, the result is only logged and neither onResponse nor onFail is called.
 */
package com.fendatro.advert.Okhttp;

import android.app.Activity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.fendatro.advert.common.util.log.Log;

import java.io.IOException;
import java.net.HttpURLConnection;

public abstract class StringCallBackCrash implements Callback {

    /**
     * Target for runOnUiThread; when it is null, results are dropped after logging.
     */
    Activity activity;
    public StringCallBackCrash(Activity activity) {
        this.activity = activity;
    }

    public abstract void onResponse(String str);


    public abstract void onFail(Exception e);

    @Override
    public void onFailure(Call call, IOException e) {
        if (activity == null) {
            Log.i(new Exception("activity is null in StringCallBackCrash").toString());
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The IOException message may be null, which gives an Exception with a null
                // message.
                String msg = e.getMessage();
                onFailByException(msg);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (activity == null) {
            Log.i(new Exception("activity is null in StringCallBackCrash").toString());
            return;
        }
        // The body is read here, on OkHttp's thread: the UI thread may not read from the network.
        // It stays null when there is none or reading it fails.
        String read = null;
        try {
            read = response.body() == null ? null : response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final String body = read;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg;
                try {
                    // A 200 with a body goes to onResponse. A 200 with a null body or an
                    // unsuccessful response fails with the fixed data-error text. Any other status
                    // fails with the body text, or with the network-error text when there is no
                    // body.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        if (body == null || !response.isSuccessful()) {
                            msg = "数据异常";
                            onFailByException(msg);
                        } else {
                            onResponse(body);

                        }

                    } else {
                        msg = "网络异常";
                        if (body != null) {
                            msg = body;
                        }
                        onFailByException(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "数据异常";
                    onFailByException(msg);
                }
            }
        });
    }

    /**
     * Single exit for all failures: the text is wrapped in a new Exception and passed to onFail.
     */
    private void onFailByException(String msg) {
        Exception exception = new Exception(msg);
        onFail(exception);
    }
}
