/*
 * OkHttp callback that turns a response into one of two results. Success carries the body's byte
 * stream and its content length. Failure carries a code and an exception. Subclasses implement
 * onFail and onSaveSuccess, and both run on OkHttp's callback thread because nothing here switches
 * threads.
 */
package com.fendatro.advert.Okhttp;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract class FileCallBack implements Callback {
    String url;
    String hashCode;
    public FileCallBack(String url, String hashCode) {
        this.url = url;
        this.hashCode = hashCode;
    }
    /**
     * 请求失败后调用该接口
     */
    public abstract void onFail(int errorCode, Exception reason);

    /**
     * 请求成功后调用，传入响应的数据流
     */
    public abstract void onSaveSuccess(ResponseWrapper responseWrapper);



    @Override
    public void onFailure(Call call, IOException e) {
        // A transport failure with no response is reported with the fixed code 1001.
        onFail(1001, e);

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        ResponseWrapper responseWrapper = null;
        Exception exception = null;
        int code = 0;
        // Only status 200 with a body counts as success; a 200 without a body gives code 1000.
        if (response.code() == HttpURLConnection.HTTP_OK) {
            if (response.body() == null || !response.isSuccessful()) {
                code = 1000;
                exception = new Exception("数据异常");
            } else {
                code = HttpURLConnection.HTTP_OK;
                // The body is not read here. onSaveSuccess gets the open stream and has to consume
                // it. contentLength is -1 when the length is unknown.
                responseWrapper = new ResponseWrapper(response.body().byteStream(), response.body().contentLength());

            }

        } else {
            // For any other status the body text becomes the message. For example, a 404 with body
            // "not found" ends in onFail(404, Exception("not found")).
            String msg = "网络异常";
            if (response != null && response.body() != null) {
                msg = response.body().string();
            }
            code = response.code();
            exception = new Exception(msg);
        }
        dispatch(code, responseWrapper, exception);

    }


    /**
     * Routes on the code: only 200 reaches onSaveSuccess, and every other code goes to onFail
     * together with its exception.
     */
    private void dispatch(int code, ResponseWrapper responseWrapper, Exception exception) {
        if (code == HttpURLConnection.HTTP_OK){
            onSaveSuccess(responseWrapper);
        } else {
            onFail(code, exception);
        }
    }



    /**
     * Holder for the response stream and its total length in bytes, as passed to onSaveSuccess.
     */
    public static class ResponseWrapper{


        InputStream inputStream;
        long total;
        public ResponseWrapper(InputStream inputStream, long total) {
            this.inputStream = inputStream;
            this.total = total;
        }

        public void setInputStream(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        public void setTotal(long total) {
            this.total = total;
        }

        public InputStream getInputStream() {
            return inputStream;
        }

        public long getTotal() {
            return total;
        }

    }



}
