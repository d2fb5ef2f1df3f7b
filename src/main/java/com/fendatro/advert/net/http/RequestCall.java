/*
 * Runs a built HttpRequest through the OkHttpManger singleton and reports the outcome to a
 * Callback. execute and executeFile store the callback in a field and start the async string post
 * or the file fetch, whose results arrive in OkHttpManger callbacks. The executeSync variants pass
 * the callback straight to doGetDataSync, which waits for postSynBackString's result and
 * dispatches on its status code. Every path logs the url and parameters; the sync path logs under
 * a caller-given tag, with "fendatro" as the default.
 */
package com.fendatro.advert.net.http;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.fendatro.advert.Okhttp.FileCallBack;
import com.fendatro.advert.Okhttp.OkHttpManger;
import com.fendatro.advert.Okhttp.StringCallBack;
import com.fendatro.advert.common.ContextHolder;
import com.fendatro.advert.common.util.AES;
import com.fendatro.advert.common.util.Base64Util;
import com.fendatro.advert.common.util.log.Log;

import java.net.HttpURLConnection;

 public class RequestCall implements DialogInterface.OnCancelListener {
    private HttpRequest httpRequest;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;
    private Callback<?> callback;
    /**
     * HTTP method constant given by the builder; only doGetData passes it on to OkHttpManger.
     */
    private int method;

    public RequestCall(HttpRequest httpRequest,int method) {
        this.httpRequest = httpRequest;
        this.method=method;
    }

    public void execute(Callback callback) {
        this.callback = callback;
        doGetData();
    }

    public void executeFile(Callback callback) {
        this.callback = callback;
        doGetFile();
    }

    public void execute() {
        // Uses whatever callback an earlier execute call stored; with none, the response is only
        // logged.
        doGetData();
    }

    public void executeSync(Callback<?> callback) {
        doGetDataSync(callback, "fendatro");
    }

    public void executeSync(Callback<?> callback, String tag) {
        doGetDataSync(callback, tag);
    }

    public void executeSync() {
        doGetDataSync(null, "fendatro");
    }

    public void executeSync(String tag) {
        doGetDataSync(null, tag);
    }



    public void doGetData() {
        Log.e("Async request-----url: " + httpRequest.url + "\n" + "params: " + httpRequest.mParameters);
        OkHttpManger.getInstance().postAsynBackString(httpRequest.url,method, httpRequest.connectType,httpRequest.mParameters,
                new StringCallBack() {
                    @Override
                    public void onResponse(String json) {
                        Log.e("Async onResponse,url : " + httpRequest.url + " \n parameters : " + httpRequest.mParameters
                                + "\nresult : " + json + "\n");

                            // Without a callback the response is only logged; with one, the raw
                            // body goes to onAfter together with the url and the request.
                            if (callback != null) {
                                callback.onAfter(json, httpRequest.url,
                                        httpRequest);
                            }
                        }


                    @Override
                    public void onFail(int code, Exception e) {
                        Log.e("Async onFail(),url : " + httpRequest.url + " \n parameters : " +
                                httpRequest.mParameters + "\n" + "errorMessage :" + e.getMessage() + "\n");
                        if (callback != null) {
                            // The code is turned into a message by CodeAssistor, and an empty
                            // result falls back to the exception's message.
                            String message = CodeAssistor.build().transfer(ContextHolder
                                    .getContext(), code);
                            if (TextUtils.isEmpty(message)){
                                message = e.getMessage();
                            }
                            callback.onFailure(code, message , httpRequest.requestId);
                        }
                    }
                });
    }

    public void doGetFile() {
        Log.e("Async doGetFile-----url: " + httpRequest.url + "\n" + "params: " + httpRequest.mParameters);
        // Requires executeFile to have stored a non-null ResponseCallback: success casts the
        // callback to that type, and failure calls onError on it without a null check.
        OkHttpManger.getInstance().postSynBackResponse(httpRequest.url, httpRequest.connectType, new FileCallBack(httpRequest.url,httpRequest.hashCode) {
            @Override
            public void onSaveSuccess(ResponseWrapper responseWrapper) {
                ((ResponseCallback)callback).onAfter(responseWrapper);
            }

            @Override
            public void onFail(int error, Exception errorInfo) {
                callback.onError(error, errorInfo.getMessage(), httpRequest.requestId);
            }
        });
    }


    public void doGetDataSync(Callback<?> callback, String tag) {
        // The callback here is the parameter, not the field, so a callback stored by execute is
        // not used on this path.
        Log.e(tag, "sync request-----url: " + httpRequest.url + "\n" + "params: " + httpRequest.mParameters);
        OkHttpManger.ResponseSyanc responseSyanc
                = OkHttpManger.getInstance().postSynBackString(httpRequest.url,
                httpRequest.connectType, httpRequest.mParameters);
        Log.e(tag, "sync response-----url : " + httpRequest.url + " \n parameters : " + httpRequest.mParameters + "\n");
        Log.e(tag, "result : " + responseSyanc.getMsg() + "\n");
        if (callback != null) {
            // Only HTTP 200 counts as success; any other code, including other 2xx codes, goes to
            // onFailure with the response message as its text.
            if (responseSyanc.getCode() == HttpURLConnection.HTTP_OK) {
                // When the request was encrypted and its encryptBus reports success, the body is
                // decrypted and passed to the one-argument onAfter; otherwise the raw body goes
                // out with the url and the request.
                if (httpRequest.encryptBus != null && httpRequest.encryptBus.isSuccess()) {
                    callback.onAfter(ASEUtil.deEncrypt(responseSyanc.getMsg()));
                } else {
                    callback.onAfter(responseSyanc.getMsg(),
                                httpRequest.url, httpRequest);
                    }
            } else {
                    callback.onFailure(responseSyanc.getCode(), responseSyanc.getMsg(), httpRequest.requestId);
            }
        }
    }


    private String AesDeCrypt(String json,HttpRequest httpRequest) {
        // Base64-decodes the body and AES-decrypts it with HttpConstant.key and the encryptBus iv,
        // both as UTF-8 bytes; any exception is printed, and on failure or an empty result the
        // input json is returned unchanged.
        String finalDecryptResult = null;
        try {
            AES.initialize();
            AES aes = new AES();
            byte[] decryptData = Base64Util.decode(json);
            byte[] results=aes.decrypt(decryptData, HttpConstant.key.getBytes("UTF-8"),httpRequest.encryptBus.getIv().getBytes("UTF-8"));
            finalDecryptResult = new String(results, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        if(!TextUtils.isEmpty(finalDecryptResult)){
            json = finalDecryptResult;
        }
        return json;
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

    public long getConnTimeOut() {
        return connTimeOut;
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    /**
     * Cancelling a dialog bound to this call has no effect on the request.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
