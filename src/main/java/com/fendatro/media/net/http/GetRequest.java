/*
 * Request built from explicit arguments; its build always uses HttpActionParams.GetMethod and
 * ignores any value set through setMethod.
 */
package com.fendatro.media.net.http;

import com.fendatro.advert.Okhttp.HttpActionParams;

import java.util.Map;

public class GetRequest extends HttpRequest {
    public GetRequest(String url,Object tag,Map<String, String> params,String parameters, Map<String, String> headers){
        super(url,tag,params,parameters,headers);
    }
    public RequestCall build(){
        return new RequestCall(this,HttpActionParams.GetMethod);
    }
}
