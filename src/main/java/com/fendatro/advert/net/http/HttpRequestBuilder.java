/*
 * Base of request builders: subclasses fill these protected fields through their own setters and
 * turn them into a RequestCall in build.
 */
package com.fendatro.advert.net.http;

import com.fendatro.advert.Okhttp.HttpActionParams;

import java.util.Map;

/**
 * What a request builder collects before build(); connectType picks the OkHttp client.
 */
public abstract class HttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected String requestId;
    protected String hashCode;
    /**
     * Requests use the standard OkHttp client unless a subclass changes connectType.
     */
    protected String connectType = HttpActionParams.standardClient;
    protected boolean isCrashCallback;
    protected boolean isEncrypt;

    public abstract HttpRequestBuilder addParams(String key, String val);

    public abstract RequestCall build();
}
