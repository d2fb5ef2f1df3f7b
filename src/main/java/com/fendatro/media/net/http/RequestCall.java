/*
 * Sends a built HttpRequest through the shared OkHttpManger. It can send asynchronously, with
 * results delivered to a Callback, or synchronously, returning the response text. Both paths post
 * the request's url, connectType and serialised mParameters, but only the async path also passes
 * method.
 */
package com.fendatro.media.net.http;

import android.content.DialogInterface;

import com.fendatro.advert.Okhttp.OkHttpManger;
import com.fendatro.advert.Okhttp.StringCallBack;
import com.fendatro.media.utils.Log;

public class RequestCall implements DialogInterface.OnCancelListener {
    private HttpRequest httpRequest;
    private int method;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;
    /**
     * Set only by execute(Callback); execute() reuses whatever callback an earlier call stored, or
     * runs with none, in which case results are only logged.
     */
    private Callback<?> callback;

    public RequestCall(HttpRequest httpRequest, int method) {
        this.httpRequest = httpRequest;
        this.method = method;
    }


    public void execute(Callback callback) {
        this.callback = callback;
        doGetData();
    }

    public void execute() {
        doGetData();
    }

    public void setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public void setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
    }

    public void setConnTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
    }


    public String executeSync() {
        return doGetDataSync(null, "fendatro");
    }

    public String executeSync(Callback<?> callback) {
        return doGetDataSync(callback, "fendatro");
    }

    public String executeSync(Callback<?> callback, String tag) {
        return doGetDataSync(callback, tag);
    }

    public String executeSync(String tag) {
        return doGetDataSync(null, tag);
    }

    public void doGetData() {
        // Both outcomes are logged. On failure the callback always receives 302 with the exception
        // message and the request id, whatever code the manager reported.
        OkHttpManger.getInstance().postAsynBackString(httpRequest.url, method, httpRequest.connectType, httpRequest.mParameters, new StringCallBack() {
            @Override
            public void onResponse(String response) {
                Log.e("Async onResponse,url : " + httpRequest.url + "\nresult : " + response + "\n");
                if (callback != null)
                    callback.onAfter(response, httpRequest.url,httpRequest);
            }

            @Override
            public void onFail(int code, Exception e) {
                Log.e("Async onFail(),url : " + httpRequest.url + "\nerrorMessage :" + e.getMessage() + "\n");
                if (callback != null)
                callback.onFailure(302, e.getMessage(),httpRequest.requestId);
            }
        });
    }

    public long getConnTimeOut() {
        return connTimeOut;
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
    /**
     * With a callback, the response goes to onAfter and the method returns an empty string;
     * without one, the response text is returned directly.
     */
    public String doGetDataSync(Callback<?> callback, String tag) {

        String response =  OkHttpManger.getInstance().postSynBackString(httpRequest.url,httpRequest. connectType, httpRequest.mParameters).getMsg();
        if (callback!= null)  {
            callback. onAfter(response, httpRequest.url,httpRequest);
        } else  {
            return response;
        }
        return "";
    }
}
