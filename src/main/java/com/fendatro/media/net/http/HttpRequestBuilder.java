/*
 * Base of the media request builders. Each abstract setter returns the builder so calls can chain,
 * and build turns the collected url, params, headers and flags into a RequestCall. Subclasses fill
 * the protected fields below.
 */
package com.fendatro.media.net.http;

import android.app.Activity;

import com.fendatro.advert.Okhttp.HttpActionParams;

import java.util.Map;

/**
 * What a media request builder collects before build(); connectType picks the OkHttp client.
 */
public abstract class HttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    /**
     * Requests use the standard OkHttp client unless a subclass changes connectType.
     */
    protected String connectType = HttpActionParams.standardClient;
    protected Activity mActivity;
    protected boolean isCrashCallback;
    protected boolean isShowprogressDia;
    protected boolean isEncrypt;
    protected String requestId;

    public abstract HttpRequestBuilder url(String url);

    public abstract HttpRequestBuilder addMapParams(Map<String, String> map);

    public abstract HttpRequestBuilder tag(Object tag);

    public abstract HttpRequestBuilder params(Map<String, String> params);

    public abstract HttpRequestBuilder addDo(String val);

    public abstract HttpRequestBuilder addParmas(Map<String, String> params);

    public abstract HttpRequestBuilder addParams(String key, String val);

    public abstract HttpRequestBuilder headers(Map<String, String> headers);

    public abstract HttpRequestBuilder addHeader(String key, String val);

    /**
     * Asks for a progress dialog on the given activity while the request runs.
     */
    public abstract HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia);

    /**
     * The same, but also takes the dialog's message text.
     */
    public abstract HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia, String diaMsg);

    public abstract RequestCall build();
}
