package com.fendatro.advert.Okhttp;

import android.app.Activity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.fendatro.advert.common.util.log.Log;

import java.io.IOException;
import java.net.HttpURLConnection;

public abstract class StringCallBackCrash implements Callback {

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
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg;
                try {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        if (response.body() == null || !response.isSuccessful()) {
                            msg = "数据异常";
                            onFailByException(msg);
                        } else {
                            String str = response.body().string();
                            onResponse(str);

                        }

                    } else {
                        msg = "网络异常";
                        if (response != null && response.body() != null) {
                            msg = response.body().string();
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

    private void onFailByException(String msg) {
        Exception exception = new Exception(msg);
        onFail(exception);
    }
}
