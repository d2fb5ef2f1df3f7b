/*
 * Collects a POST request's url, form parameters, headers and options, then turns them into a
 * RequestCall through PostFormRequest. The constructor with a url and the url setters pass it
 * through addTraceId and then addRequestId, so it ends up carrying trace_id and request_id.
 * separateRequestId then copies the request_id value into requestId. Parameter setters create the
 * map on demand with initParams, which starts from the listener's common parameters when a
 * listener is set, so setCommonHttpParamsListener must be called before the first parameter call
 * for those to be included. build() writes the map either as a form string or, when isEncrypt is
 * set, as JSON that is then encrypted into a special_info field.
 */
package com.fendatro.advert.net.http;

import android.text.TextUtils;

import com.fendatro.advert.Okhttp.HttpActionParams;
import com.fendatro.advert.common.sdk.AppInfo;
import com.fendatro.advert.common.sdk.SdkUserInfo;
import com.fendatro.advert.common.util.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PostFormBuilder extends HttpRequestBuilder {
    private List<FileInput> files = new ArrayList<>();
    private String mParameters;
    private ParamsBus paramsBus;
    private CommonHttpParamsListener commonHttpParamsListener;
    public PostFormBuilder(Map<String,String> params){
        this.params = params;
    }


    public PostFormBuilder(Map<String,String> params, String url, String request_id){
        this.params = params;
        this.url = addRequestId(addTraceId(TextUtils.isEmpty(request_id) ? url : url+"?request_id="+request_id));
        // Runs on the final url, so the request_id it carries (given, already in url, or made)
        // becomes requestId. url must not be null.
        separateRequestId(this.url);
    }

    public PostFormBuilder url(String url) {
        // Reads a request_id already in the raw url; when there is none, addRequestId below
        // generates one and sets requestId itself.
        separateRequestId(url);
        this.url = addRequestId(addTraceId(url));
        return this;
    }

    public PostFormBuilder url(String url,String request_id){
        if (!TextUtils.isEmpty(request_id)){
            if (url.contains("?")) {
                url = url+"&request_id="+request_id;
            } else {
                url = url+"?request_id="+request_id;
            }
        }
        this.url = addRequestId(addTraceId(url));
        separateRequestId(this.url);
        return this;
    }

    public PostFormBuilder addMapParams(Map<String,String> params){
        if (this.params == null){
            initParams();
        }
        // putAll copies every entry as given, including empty values that addParams would drop.
        this.params.putAll(params);
        return this;
    }

    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        // Replaces the whole map, dropping common parameters and anything added earlier.
        this.params = params;
        return this;
    }

    public HttpRequestBuilder addDo(String val) {
        if(params == null)initParams();
        if(!TextUtils.isEmpty(val))
            params.put("do", val);
        return this;
    }

    public HttpRequestBuilder addHashCode(String hashCode){
        if(params == null)initParams();
        this.hashCode=hashCode;
        return this;
    }

    private void initParams(){
        // IdentityHashMap matches keys by reference, so two equal but distinct key strings become
        // two entries; with a listener set, the map it returns replaces this one and later puts go
        // into that map.
        this.params= new IdentityHashMap<>();
        if (commonHttpParamsListener != null){
            this.params = commonHttpParamsListener.getCommonParams(true);
        }
    }

    public HttpRequestBuilder addParmas(Map<String,String> params) {
        if (this.params == null)initParams();
        this.params.putAll(params);
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        if (this.params == null) {
            initParams();
        }
        // A pair with an empty or null key or value is dropped without notice.
        if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(val)){
            params.put(key, val);
        }
        return this;
    }

    public PostFormBuilder connectType(String connectType) {
        this.connectType = connectType;
        return this;
    }

    public PostFormBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public PostFormBuilder addHeader(String key, String val) {
        if (this.headers == null) {
            // Created lazily as an IdentityHashMap, so headers with equal but distinct key strings
            // are kept as separate entries.
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    public RequestCall build() {
        // An empty map is also replaced, so a map the caller set with no entries gives way to the
        // common parameters or a new empty map.
        if(params == null || params.size() == 0){
            initParams();
        }
        if(isEncrypt){
            mParameters= appendParamsToJson(params);
        }else {
            mParameters = appendParams(url, params);
        }
        paramsBus=new ParamsBus();
        paramsBus.setUrl(url);
        paramsBus.setHashCode(hashCode);
        paramsBus.setTag(tag);
        paramsBus.setRequestId(requestId);
        paramsBus.setParams(params);
        paramsBus.setHeaders(headers);
        paramsBus.setConnectType(connectType);
        paramsBus.setIsCrashCallback(isCrashCallback);
        // Encryption runs after the bus is filled because the bus is handed to ASEencrypt; the
        // JSON in mParameters is replaced by "special_info=" followed by its encrypted form.
        if(isEncrypt){
            mParameters = "special_info="+ ASEUtil.ASEencrypt(mParameters,paramsBus);
        }
        paramsBus.setmParameters(mParameters);
        return new PostFormRequest(paramsBus,files).setMethod(HttpActionParams.PostMethod).build();
    }

    private String appendParamsToJson(Map<String, String> params) {
        JSONObject jsonObject = new JSONObject();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            try {
                // A JSONException on one key is printed and that key is left out; the remaining
                // keys are still added.
                jsonObject.put(key, params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * Keys and values are URL-encoded (UTF-8) and joined; a null value becomes "null". For
     * example, {a=1, b=2} gives "a=1&b=2", in map iteration order.
     */
    private String appendParams(String url, Map<String, String> params) {

        StringBuilder sb = new StringBuilder();

        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                sb.append(encode(key)).append("=").append(encode(String.valueOf(params.get(key)))).append("&");
            }
        }

        // drop the trailing "&", if any
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static class FileInput {
        public String key;
        public String filename;
        public File file ;

        public FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }
    }

    public String addRequestId(String mainUrl) {
        if (TextUtils.isEmpty(mainUrl)) return mainUrl;
        long time = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder(mainUrl);
        // The id is the MD5 of the app key, the current milliseconds and a random number from 0 to
        // 65534.
        String request_Id = MD5.getMD5String(AppInfo.create().getFendatroAppKey() + time +
                new Random().nextInt(65535));
        // Any occurrence of the text "request_id" skips this step, and requestId is set only when
        // an id is appended here.
        if (!mainUrl.contains("request_id")) {
            if (mainUrl.contains("?")) {
                sb.append("&request_id=").append(request_Id);
            } else {
                sb.append("?request_id=").append(request_Id);
            }
            this.requestId = request_Id;
        }
        return sb.toString();
    }

    public String  addTraceId(String mainUrl){
        if (TextUtils.isEmpty(mainUrl)) return mainUrl;
        StringBuilder sb = new StringBuilder(mainUrl);
        // An existing trace_id keeps its value; otherwise the SdkUserInfo trace id is appended
        // after "&" or "?".
        if (!mainUrl.contains("trace_id")) {
            if (mainUrl.contains("?")) {
                sb.append("&trace_id=" + SdkUserInfo.provide().getTraceId());
            } else {
                sb.append("?trace_id=" + SdkUserInfo.provide().getTraceId());
            }

        }
        return sb.toString();
    }

    private void separateRequestId(String url){
        if (url.contains("request_id")){
            // Takes the text after the first "request_id=" up to the next "&":
            // "...?trace_id=t&request_id=ab&x=1" gives "ab", and at the end of the url it takes
            // the rest.
            requestId = url.split("request_id=")[1].split("&")[0];
        }


    }

    public void setCommonHttpParamsListener(CommonHttpParamsListener commonHttpParamsListener) {
        this.commonHttpParamsListener = commonHttpParamsListener;
    }

    /**
     * Supplies the starting parameter map; initParams always asks with isPost set to true.
     */
    interface CommonHttpParamsListener{
        Map<String,String> getCommonParams(boolean isPost);
    }


    private static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // The text is returned unencoded if UTF-8 is reported as unsupported.
            return text;
        }
    }
}
