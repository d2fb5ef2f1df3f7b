/*
 * Mutable holder for request settings, filled through setters and handed to the
 * HttpRequest(ParamsBus) constructor, which copies each field once. Later changes to the bus don't
 * reach the request. The params and headers maps, though, are shared by reference, so edits to
 * those maps do. Any field left unset reaches the request as null or false.
 */
package com.fendatro.media.net.http;

import android.app.Activity;

import java.util.Map;

public class ParamsBus {

    private String url;
    private Object tag;
    private Map<String, String> params;
    private Map<String, String> headers;
    /**
     * Raw parameter string; HttpRequest keeps it, and Callback passes it to onErrorData when a
     * response fails.
     */
    private String mParameters;
    private Activity mActivity;
    /**
     * The only field with an explicit default, so no progress dialog is requested unless
     * setShowprogressDia(true) is called.
     */
    private boolean isShowprogressDia = false;
    private String diaMsg;
    private boolean isCrashCallback;
    /**
     * Has no default here, so leaving it unset replaces HttpRequest's standardClient default with
     * null.
     */
    private String connectType;
    private String requestId;

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public void setIsCrashCallback(boolean isCrashCallback) {
        this.isCrashCallback = isCrashCallback;
    }

    public void setDiaMsg(String diaMsg) {
        this.diaMsg = diaMsg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setmParameters(String mParameters) {
        this.mParameters = mParameters;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setShowprogressDia(boolean showprogressDia) {
        isShowprogressDia = showprogressDia;
    }

    /**
     * Only requests built from a ParamsBus get this id; the argument constructors of HttpRequest
     * leave requestId null.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getConnectType() {
        return connectType;
    }

    public boolean isCrashCallback() {
        return isCrashCallback;
    }

    public String getDiaMsg() {
        return diaMsg;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getmParameters() {
        return mParameters;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public boolean isShowprogressDia() {
        return isShowprogressDia;
    }

    public String getRequestId() {
        return requestId;
    }
}
