/*
 * Describes one HTTP request and turns it into a RequestCall through build. Its fields come either
 * from a ParamsBus or from explicit arguments. The ParamsBus constructor is the only one that sets
 * the activity, dialog message, crash flag, connect type and request id.
 */
package com.fendatro.media.net.http;

import android.app.Activity;

import com.fendatro.advert.Okhttp.HttpActionParams;

import java.util.Map;

public class HttpRequest {

    protected String url;
    protected Object tag;
    protected int method;
    protected Map<String, String> params;
    protected  Map<String, String> headers;
    protected String mParameters;
    protected Activity mActivity;
    protected String diaMsg;
    protected boolean isCrashCallback;
    /**
     * This default holds only for the argument constructors; the ParamsBus constructor overwrites
     * it, even with null when the bus had no connect type set.
     */
    protected String connectType= HttpActionParams.standardClient;
    protected String requestId;
    protected boolean isShowProDia=false;
    protected ParamsBus paramsBus;

    protected HttpRequest(ParamsBus mParamsBus) {
        paramsBus=mParamsBus;
        mActivity=mParamsBus.getmActivity();
        url = mParamsBus.getUrl();
        tag = mParamsBus.getTag();
        params = mParamsBus.getParams();
        requestId = mParamsBus.getRequestId();
        headers = mParamsBus.getHeaders();
        mParameters = mParamsBus.getmParameters();
        isShowProDia=mParamsBus.isShowprogressDia();
        diaMsg=mParamsBus.getDiaMsg();
        isCrashCallback=mParamsBus.isCrashCallback();
        connectType=mParamsBus.getConnectType();
    }

    /**
     * Leaves paramsBus null, so the progress-dialog flag computed at the end of this constructor
     * comes out false.
     */
    protected HttpRequest(String url,Object tag,Map<String, String> params,String parameters, Map<String, String> headers){
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        mParameters = parameters;
        // paramsBus is not set by this constructor
        isShowProDia=paramsBus != null && paramsBus.isShowprogressDia();
    }
    /**
     * Leaves mParameters null, so error reports through Callback.onErrorData carry null
     * parameters.
     */
    protected HttpRequest(String url,Object tag,Map<String, String> params, Map<String, String> headers){
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
    }
    public HttpRequest(String url,Object tag,Map<String, String> params,String parameters, Map<String, String> headers,boolean isShowProDia){
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        mParameters = parameters;
        this.isShowProDia=isShowProDia;
    }

    /**
     * Returns this for chaining; if it is never called, method is still 0 when build runs.
     */
    public HttpRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    /**
     * Passes this request and the current method to RequestCall, so setMethod has to be called
     * before this.
     */
    public RequestCall build(){
        return new RequestCall(this,method);
    }
}
