/*
 * Mutable carrier of request settings: url, headers, params, raw parameter string, tag, dialog and
 * crash-callback flags, request id, connection type and encryption state. The HttpRequest
 * constructor that takes a ParamsBus reads these values once, so later changes do not reach that
 * request. ASEUtil.ASEencrypt writes an IV-carrying EncryptBus into it only when encryption
 * succeeds. Encryption therefore has to run before the request is built for that state to be
 * copied.
 */
package com.fendatro.advert.net.http;

import android.app.Activity;

import com.fendatro.advert.common.util.AES;

import java.util.Map;

public class ParamsBus {
    private String url;
    private Activity mActivity;
    private String hashCode;
    private Object tag;
    private String mParameters;
    private boolean isCrashCallback;
    private AES.EncryptBus encryptBus;
    private Map<String, String> params;
    private Map<String, String> headers;
    /**
     * Defaults to false; HttpRequest copies it into isShowProDia.
     */
    private boolean isShowprogressDia = false;
    private String diaMsg;
    private String requestId;
    /**
     * Null until set; HttpRequest copies it over its own standardClient default.
     */
    private String connectType;

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public void setIsCrashCallback(boolean crashCallback) {
        isCrashCallback = crashCallback;
    }

    public void setDiaMsg(String diaMsg) {
        this.diaMsg = diaMsg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHashCode(String hashCode) {
        this.hashCode = hashCode;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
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

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Called by ASEUtil.ASEencrypt with the IV of each token it produces.
     */
    public void setEncryptBus(AES.EncryptBus encryptBus) {
        this.encryptBus = encryptBus;
    }

    public String getConnectType() {
        return connectType;
    }

    public String getDiaMsg() {
        return diaMsg;
    }


    public AES.EncryptBus getEncryptBus() {
        return encryptBus;
    }

    public String getHashCode() {
        return hashCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getRequestId() {
        return requestId;
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public String getmParameters() {
        return mParameters;
    }

    public boolean isCrashCallback() {
        return isCrashCallback;
    }

    public boolean isShowprogressDia() {
        return isShowprogressDia;
    }
}
