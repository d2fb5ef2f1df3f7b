/*
 * Turns a raw JSON response into a bean of type mType and dispatches it to subclass hooks. A
 * non-empty "ret" means the body is parsed. Then ret 1 calls onNext, and any other ret calls
 * onError, onErrorData and onErrorJavaBean in that order. A body with no "ret" but with a "msg"
 * gives CODE_JSON_ERROR with that message, and anything else gives CODE_JSON_EMPTY.
 */
package com.fendatro.media.net.http;

import android.text.TextUtils;

import com.fendatro.advert.common.net.model.BaseData;
import com.fendatro.json.JsonUtils;
import com.fendatro.media.net.Code;

import java.lang.reflect.Type;

public abstract class Callback<T extends BaseData> {
    protected Type mType;

    private String TAG = "Callback";

    public Callback(Type mType) {
        this.mType = mType;
    }

    public void onAfter(String json, String url, HttpRequest httpRequest) {
        if (json != null && !TextUtils.isEmpty(JsonUtils.getValue(json, "ret"))) {
            try {
                T bean=(T) JsonUtils.fromJson(json,mType);
                if (bean.getRet() == 1) {
                    onNext(bean);
                }else{
                    // Example: {"ret":0,"msg":"bad"} gives onError(0, "bad", ""), then onErrorData
                    // with the URL and the request's mParameters string.
                    onError(bean.getRet(),bean.getMsg(),"");
                    onErrorData(bean.getRet(), bean.getMsg(), url, httpRequest.mParameters);
                    onErrorJavaBean(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onError(Code.CODE_JSON_ANALYSIS_ERROR, "请求数据失败:" + httpRequest.params.get("do"), "");
                onErrorData(Code.CODE_JSON_ANALYSIS_ERROR, "请求数据失败:" + httpRequest.params.get("do"), url, httpRequest.mParameters);
            }
        } else if(json!=null && !TextUtils.isEmpty(JsonUtils.getValue(json,"msg"))){
            onError(Code.CODE_JSON_ERROR, JsonUtils.getValue(json,"msg") , "");
        } else{
            onError(Code.CODE_JSON_EMPTY, "请求数据失败:" + httpRequest.params.get("do"), "");
        }

    }

    /**
     * Entry point for request failures that produced no response body; unlike onAfter, it passes
     * the caller's requestId through unchanged.
     */
    public void onFailure(int ret, String msg, String requestId) {
        onError(ret, msg, requestId);
    }

    /**
     * @param ret
     * @param msg
     * @param requestId
     * @Description 数据结果出错，或者，请求出错
     */
    protected abstract void onError(int ret, String msg, String requestId);

    public void onErrorData(int ret, String msg, String url, String mParameters) {

    }

    /**
     * @param json
     * @Description 封装后数据
     */
    protected abstract void onNext(T json);

    public void inProgress(float progress) {

    }

    public void onAfter(String json) {

    }

    /**
     * @param java
     * @DESCRIBE 类解析后出错，ret不为1.
     */
    protected void onErrorJavaBean(T java) {

    }

    public Type getmType() {
        return mType;
    }


}
