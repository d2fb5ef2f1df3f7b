/*
 * Base for typed HTTP response handlers, built with the Type to parse responses into.
 * onAfter(jsonStr, url, request) parses the JSON and calls onNext when ret is 1. Otherwise it
 * routes the failure to onError, onErrorData and onErrorJavaBean. onFailure, for connection
 * errors, just forwards to onError. Only onNext and onError must be implemented; the other hooks
 * do nothing by default.
 */
package com.fendatro.advert.net.http;

import android.text.TextUtils;

import com.fendatro.advert.Okhttp.DataCode;
import com.fendatro.advert.common.net.model.BaseData;
import com.fendatro.json.JsonUtils;

import java.lang.reflect.Type;

/**
 * Description:type {@link  BaseData }  调用要传入数据类型
 */

public abstract class Callback<T extends BaseData> {

    public Callback(Type mType) {
        this.mType = mType;
    }

    /**
     * Target type for JsonUtils.fromJson in onAfter; it should describe T, since the parsed object
     * is cast to T without a check.
     */
    protected Type mType;

    protected abstract void onNext(T data);

    protected abstract void onError(int ret, String msg,String requestId);

    public void onAfter(String data) {
    }

    /**
     * 网络链接失败错误处理
     */
    public void onFailure(int ret, String msg,String requestId) {

        onError(ret, msg,requestId);
    }

    public void onErrorData(int ret, String msg, String url, String mParameters){

    }

    public void inProgress(float progress) {
    }

    public Type getmType() {
        return mType;
    }


    /**
     * 内置处理返回数据 -----------错误码务必到这处理
     */
    public void onAfter(String jsonStr, String Url, HttpRequest httpRequest) {
        // A non-empty ret field marks a full response; only then is the body parsed into T.
        if (jsonStr != null && !TextUtils.isEmpty(JsonUtils.getValue(jsonStr, "ret"))) {
            try {
                // Exceptions thrown from onNext or the error hooks also land in the catch below
                // and are reported as a JSON analysis error.
                T responseData = (T) JsonUtils.fromJson(jsonStr, mType);
                // 1 is the only success value; any other ret, including 0, goes down the error
                // path with the server's msg.
                if (responseData.getRet() == 1) {
                    onNext(responseData);
                } else {
                    // requestId is passed as an empty string here and in every other onError call
                    // in this method.
                    onError(responseData.getRet(), responseData.getMsg(), "");
                    onErrorData(responseData.getRet(), responseData.getMsg(), Url, httpRequest.mParameters);
                    onErrorJavaBean(responseData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                //解析异常
                onError(DataCode.CODE_JSON_ANALYSIS_ERROR, "请求数据失败:" + httpRequest.params.get("do"), "");
                onErrorData(DataCode.CODE_JSON_ANALYSIS_ERROR, "请求数据失败:" + httpRequest.params.get("do"), Url, httpRequest.mParameters);
            }

        } else if (jsonStr != null && !TextUtils.isEmpty(JsonUtils.getValue(jsonStr, "msg"))) {
            //解析错误码
            onError(DataCode.CODE_JSON_ERROR, JsonUtils.getValue(jsonStr, "msg"), "");
        } else {
            // Reached when the body is null or has neither ret nor msg; the message names the
            // request's do parameter, so httpRequest must be non-null here and in the catch
            // branch.
            onError(DataCode.CODE_JSON_EMPTY, "请求数据失败:" + httpRequest.params.get("do"), "");
        }
    }
    protected void onErrorJavaBean(T result) {
    }
}
