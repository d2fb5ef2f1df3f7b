/*
 * Holds what one HTTP call needs: url, params, headers, raw parameter string, tag, dialog settings
 * and encryption state. build() turns it into a RequestCall. It is filled either from a ParamsBus,
 * whose values are copied once, or from explicit arguments, in which case the unset fields keep
 * their defaults. Every constructor rejects a null url with IllegalArgumentException. build passes
 * the stored method, which stays 0 unless setMethod was called; GetRequest overrides build to
 * force GET.
 */
package com.fendatro.advert.net.http;

import com.fendatro.advert.Okhttp.HttpActionParams;
import com.fendatro.advert.common.util.AES;

import java.util.Map;

public class HttpRequest {
    protected int method;

    protected AES.EncryptBus encryptBus;

    protected Map<String, String> params;

    protected Map<String, String> headers;

    protected String url;

    protected String hashCode;

    protected Object tag;

    /**
     * Defaults to the standard client, but the ParamsBus constructor overwrites it, with null if
     * setConnectType was never called on the bus.
     */
    protected String connectType = HttpActionParams.standardClient;

    protected String requestId;

    /**
     * Raw parameter string; Callback.onErrorData hands it to error handlers together with the url.
     */
    protected String mParameters;

    protected boolean isShowProDia = false;

    protected String diaMsg;
    protected boolean isCrashCallback;

    /**
     * Set only by the ParamsBus constructor; null for requests built from explicit arguments.
     */
    protected ParamsBus paramsBus;


    protected HttpRequest(ParamsBus paramsBus) {
        this.paramsBus = paramsBus;
        this.url = paramsBus.getUrl();
        this.hashCode = paramsBus.getHashCode();
        this.tag = paramsBus.getTag();
        this.encryptBus = paramsBus.getEncryptBus();
        this.params = paramsBus.getParams();
        this.requestId = paramsBus.getRequestId();
        this.headers = paramsBus.getHeaders();
        this.mParameters = paramsBus.getmParameters();
        this.isShowProDia = paramsBus.isShowprogressDia();
        this.diaMsg = paramsBus.getDiaMsg();
        this.isCrashCallback = paramsBus.isCrashCallback();
        this.connectType = paramsBus.getConnectType();
        // The check runs after every value is copied, but it still throws before the constructor
        // returns, so no request with a null url escapes.
        if (paramsBus.getUrl() == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
    }



    protected HttpRequest(String url, Object tag,
                          Map<String, String> params, String parameters, Map<String, String> headers)
    {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.mParameters = parameters;
        this.isShowProDia = paramsBus != null && paramsBus.isShowprogressDia();

        if (url == null)
        {
            Exceptions.illegalArgument("url can not be null.");
        }
    }

    public HttpRequest(String url, Object tag,
                       Map<String, String> params, String parameters, Map<String, String> headers, boolean isShowProDia)
    {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.mParameters = parameters;
        this.isShowProDia = isShowProDia;

        if (url == null)
        {
            Exceptions.illegalArgument("url can not be null.");
        }
    }



    /**
     * This form leaves mParameters null and the dialog flag false.
     */
    protected HttpRequest(String url, Object tag,
                          Map<String, String> params, Map<String, String> headers)
    {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;

        if (url == null)
        {
            Exceptions.illegalArgument("url can not be null.");
        }
    }

    /**
     * Returns this so that build() can be chained.
     */
    public HttpRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this, method);
    }
}
