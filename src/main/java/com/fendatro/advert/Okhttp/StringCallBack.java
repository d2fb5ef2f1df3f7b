/*
 * OkHttp callback that reads the response on OkHttp's thread and packs the result into a Message,
 * with the status code in arg1 and the text in obj. It posts that Message to a Handler on the main
 * looper, so onResponse(String) and onFail run on the main thread. Code 200 means success, 1000 a
 * data error, 1001 a transport failure, and any other code is the HTTP status.
 */
package com.fendatro.advert.Okhttp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

public abstract class StringCallBack implements okhttp3.Callback {

    /**
     * 请求成功后的返回值
     * @param res
     */
    public abstract void onResponse(String res);

    /**
     * 请求失败后调用的接口
     */
    public abstract void onFail(int errorCode, Exception e);

    /**
     * Set again each time a failure is delivered.
     */
    private Exception exception;

    /**
     * Bound to the main looper when the callback is constructed, so messages sent from OkHttp's
     * threads are handled on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Any arg1 other than 200 becomes a failure, using the obj text or the default
                // message.
                if (msg.arg1 != HttpURLConnection.HTTP_OK){
                    if (msg.obj != null) {
                        exception = new Exception((String)msg.obj);
                    } else {
                        exception = new Exception("网络异常");

                    }
                    onFail(msg.arg1, exception);
                }else {
                    onResponse((String)msg.obj);
                }
            }catch (Exception e){
                // Anything thrown by the subclass's onResponse or onFail is caught here and
                // reported again as onFail(1000, e).
                onFail(1000,e);

            }
        }
    };

    @Override
    public void onFailure(Call call, IOException e) {
        Message message = Message.obtain();
        // The IOException message may be null, in which case the handler falls back to the default
        // text.
        message.obj = e.getMessage();
        message.arg1 = 1001;
        handler.sendMessage(message);

    }

    @Override
    public void onResponse(Call call, Response response) {
        Message message = Message.obtain();
        try {
            if (response.code() == HttpURLConnection.HTTP_OK) {
                // Status 200 without a body, or without a successful response, becomes code 1000.
                if (response.body() == null || !response.isSuccessful()){
                    message.obj = "数据异常";
                    message.arg1 = 1000;
                } else {
                    // string() reads the whole body. This has to happen here, off the main thread.
                    message.obj = response.body().string();
                    message.arg1 = HttpURLConnection.HTTP_OK;
                }
            }else {
                if (response != null && response.body() != null) {
                    message.obj = response.body().string();
                } else {
                    message.obj = "网络异常";
                }
                message.arg1 = response.code();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failure while reading the body is mapped to code 1000.
            message.obj = "数据异常";
            message.arg1 = 1000;
        }
        if (handler!=null){
            handler.sendMessage(message);
        }
    }
}
