/*
 * Assembles a POST request: a URL stamped with request_id and trace_id query parameters, a
 * parameter map seeded on first use with an app signature and device, network and user fields, and
 * optional headers and progress-dialog settings. The add methods share the params field and create
 * the defaults lazily, so whichever add call comes first triggers initParams. build() turns the
 * map into either a JSON object string or a URL-encoded form string. It then packs everything into
 * a ParamsBus and hands it to PostFormRequest to produce a RequestCall.
 */
package com.fendatro.media.net.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fendatro.advert.common.ContextHolder;
import com.fendatro.advert.common.sdk.AppInfo;
import com.fendatro.advert.common.sdk.SdkUserInfo;
import com.fendatro.advert.common.util.CommonUtils;
import com.fendatro.advert.common.util.HardWareUtil;
import com.fendatro.advert.common.util.MD5;
import com.fendatro.advert.common.util.MobileInfoUtil;
import com.fendatro.advert.common.util.SystemUtil;
import com.fendatro.advert.Okhttp.HttpActionParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PostFormBuilder extends HttpRequestBuilder {
    private List<FileInput> files = new ArrayList<FileInput>();
    private ParamsBus paramsBus;
    private String mParameters;
    private String msg = "加载中...";
    /**
     * Read once in the static block when the class is initialised, so every builder in the process
     * appends the same trace value, even if SdkUserInfo reports a different one later.
     */
    private static String trace_id = "";

    public PostFormBuilder(String baseservice) {
        // Runs before addRequestId so that an id already in the URL is captured into requestId;
        // addRequestId then leaves such a URL unchanged and keeps that value.
        separateRequestId(baseservice);
        // Order matters: the request_id is appended first, so addTraceId finds the '?' and joins
        // with '&', e.g. "api/pay" becomes "api/pay?request_id=<hash>&trace_id=<id>".
        this.url = addTraceId(addRequestId(baseservice));
    }

    public PostFormBuilder(String baseservice,boolean isEncrypt) {
        separateRequestId(baseservice);
        // Unlike the single-argument constructor, only a request_id is appended here; no trace_id
        // is added.
        this.url = addRequestId(baseservice);
        this.isEncrypt = isEncrypt;
    }
    static {
        trace_id = SdkUserInfo.provide().getTraceId();
    }

    /**
     * Describes one file part by form key, file name and file; the builder's files list starts
     * empty and is handed to PostFormRequest in build.
     */
    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        public FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }
    }


    /**
     * Leaves url unset, so url(...) has to be called before build for the request to have a
     * target.
     */
    public PostFormBuilder() {
    }

    @Override
    public PostFormBuilder url(String url) {
        separateRequestId(url);
        // Same stamping as the single-argument constructor: an existing request_id is captured
        // first, then request_id and trace_id are appended where absent.
        this.url = addTraceId(addRequestId(url));
        return this;
    }

    @Override
    public PostFormBuilder addMapParams(Map<String, String> map) {
        // The first add call seeds the defaults, so entries in map override any default with the
        // same key.
        if (params == null)
            initParams();
        params.putAll(map);
        return this;
    }


    @Override
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        // Replaces the whole map; once it is non-null, later add calls skip initParams, so no
        // default fields or signature are added to it.
        this.params = params;
        return this;
    }

    @Override
    public HttpRequestBuilder addDo(String val) {
        if (params == null)
            initParams();
        // Defaults are seeded even when val is empty; an empty or null val simply adds no "do"
        // entry.
        if (!TextUtils.isEmpty(val)) {
            params.put("do", val);
        }
        return this;
    }

    /**
     * Keys match by text, so a key built at runtime replaces the entry of an equal literal key.
     */
    private void initParams() {
        Context context = ContextHolder.getContext();
        String appid = AppInfo.create().getFendatroGameId();
        // Whole seconds, while millisecond below is read by a separate clock call, so the two need
        // not agree exactly. The sign is the MD5 of the app key followed by these seconds, e.g.
        // key "k" at time 100 hashes "k100".
        long time = System.currentTimeMillis() / 1000;
        String sign = MD5.getMD5String(AppInfo.create().getFendatroAppKey() + time);
        // A HashMap, so build later serialises the fields in hash order, not in the order they are
        // put here.
        params = new HashMap<>();
        params.put("appid", appid);
        params.put("time", time + "");
        params.put("sign", sign);
        params.put("os", "android");
        params.put("sdk_version", SdkUserInfo.provide().getSdk_version());
        params.put("devicebrand", HardWareUtil.provide().get("devicebrand"));
        params.put("model", HardWareUtil.provide().get("model"));
        params.put("system_version", HardWareUtil.provide().get("system_version"));
        // The network type number is stored as its decimal string.
        params.put("mnos", SystemUtil.getNetwordType(context) + "");
        params.put("mtype", "1");
        params.put("uuid", HardWareUtil.provide().get("uuid"));
        params.put("app_version", CommonUtils.getVersion(context));
        params.put("phpsessid", SdkUserInfo.provide().getPhpsessid());
        params.put("agent_id", CommonUtils.getAgentId(context));
        params.put("site_id", CommonUtils.getSiteId(context));
        params.put("sdk_version_code", SdkUserInfo.provide().getSdk_version_code()); //sdk打包版本号
        params.put("game_version_code", CommonUtils.getVersionName(context)); //游戏版本号
        params.put("millisecond", String.valueOf(System.currentTimeMillis())); //请求时候的时间戳，毫秒值

        params.put("memory", HardWareUtil.provide().get("memory"));
        params.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(context));
        params.put("cpu_name", HardWareUtil.provide().get("cpu_name"));
        params.put("cpu_count", HardWareUtil.provide().get("cpu_count"));
        params.put("cpu_max_frequency", HardWareUtil.provide().get("cpu_max_frequency"));
        params.put("disk_size", HardWareUtil.provide().get("disk_size"));
        params.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
        params.put("resolution", HardWareUtil.provide().get("resolution"));
        params.put("oaid", SdkUserInfo.provide().getmOaid());
        params.put("user_id", SdkUserInfo.provide().getUserId());
        params.put("user_name", SdkUserInfo.provide().getUserName());

        params.put("p_name", context.getPackageName());
        params.put("s_info", SdkUserInfo.provide().getS_info());
        params.put("media_site_id", SdkUserInfo.provide().getMedia_site_id());
        params.put("pack_agent_id", SdkUserInfo.provide().getPack_agent_id());
        params.put("pack_site_id", SdkUserInfo.provide().getPack_site_id());

        params.put("ipv4", SdkUserInfo.provide().getIpv4());
        params.put("ipv6", SdkUserInfo.provide().getIpv6());
        params.put("adward_sdk_version_code", SdkUserInfo.provide().getmWzAdwardVersion());


    }

    @Override
    public HttpRequestBuilder addParmas(Map<String, String> params) {
        // Same lazy seeding as the other add methods; the passed entries override defaults with
        // equal keys.
        if (this.params == null)
            initParams();
        this.params.putAll(params);
        return this;
    }

    /**
     * Replaces the entry whose key has the same text, default keys included.
     */
    public HttpRequestBuilder overWrite(String key,String value) {
        // Unlike addParams, an empty or null value is stored as given, so this can also blank out
        // a default field.
        if (params == null)
            initParams();
        params.remove(key);
        params.put(key, value);

        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (params == null)
            initParams();
        // Pairs with an empty or null key or value are dropped without notice, so this cannot
        // clear a default; overWrite can.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
            params.put(key, val);
        }
        return this;
    }

    public PostFormBuilder connectType(String connectType) {
        this.connectType = connectType;
        return this;
    }

    public PostFormBuilder isCrashCallback(Activity activity, boolean isCrashCallback) {
        // mActivity is shared with isShowprogressDia, so whichever of them is called last decides
        // the activity.
        mActivity = activity;
        this.isCrashCallback = isCrashCallback;
        return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val) {
        // Created lazily as an IdentityHashMap, which compares keys by reference: two equal-text
        // keys held in different String objects become two entries, while repeated string
        // literals, being interned, replace each other. If headers(...) supplied a map, entries go
        // into that map instead.
        if (this.headers == null) {
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {


        // With no params set and no add call made, mParameters keeps its earlier value (null on a
        // fresh builder). Otherwise isEncrypt picks the body format: {"a":"1"} when true, a=1 when
        // false.
        if (params != null) {
            if (isEncrypt) {
                mParameters = appendParamsToJson(params);
            } else {
                mParameters = appendParams(this.url, this.params);
            }
        }
        // A fresh ParamsBus is made on every build; it receives both the params map itself and its
        // serialised text in mParameters.
        paramsBus = new ParamsBus();
        paramsBus.setUrl(url);
        paramsBus.setmActivity(mActivity);
        paramsBus.setTag(tag);
        paramsBus.setRequestId(requestId);
        paramsBus.setParams(params);
        paramsBus.setHeaders(headers);
        paramsBus.setConnectType(connectType);
        paramsBus.setIsCrashCallback(isCrashCallback);
        paramsBus.setShowprogressDia(isShowprogressDia);
        paramsBus.setDiaMsg(msg);
        paramsBus.setmParameters(mParameters);
        // PostFormRequest receives the bus and the files list; its method is set to POST before
        // its build produces the RequestCall.
        return new PostFormRequest(paramsBus, files).setMethod(HttpActionParams.PostMethod).build();
    }

    private String appendParamsToJson(Map<String, String> params) {
        JSONObject jsonObject = new JSONObject();
        for (String key : params.keySet()) {
            try {
                // org.json drops a key whose value is null, so unlike the form encoding, null
                // values are left out rather than sent as "null"; a key whose put throws is logged
                // and skipped.
                jsonObject.put(key, params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * Pairs are URL-encoded (UTF-8) and joined in map iteration order, e.g. {a=1, b=2} gives
     * "a=1&b=2"; a null value is written as "null".
     */
    private String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                sb.append(encode(key)).append("=").append(encode(String.valueOf(params.get(key)))).append("&");
            }
        }
        // drop the trailing "&", if any
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    @Override
    public HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia) {
        // Keeps whatever msg already holds: the builder's default loading text, unless the
        // three-argument form changed it earlier.
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = mActivity;
        return this;
    }

    @Override
    public HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia, String diaMsg) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = mActivity;
        msg = diaMsg;
        return this;
    }
    long time = 0;
    /**
     * The id is the MD5 of the app key, the current milliseconds and a random number from 0 to
     * 65534. It is computed even when the URL already carries a request_id; in that case the URL
     * comes back unchanged and requestId is not touched.
     */
    public String addRequestId(String mainUrl) {
        if (!TextUtils.isEmpty(mainUrl)) {
            long time = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder(mainUrl);
            String request_Id = MD5.getMD5String(AppInfo.create().getFendatroAppKey() + time + new Random().nextInt(65535));
            if (!mainUrl.contains("request_id")) {
                // Any '?' anywhere in the URL counts as an existing query, so the id is joined
                // with '&'.
                if (mainUrl.contains("?")) {
                    sb.append("&request_id=");
                    sb.append(request_Id);
                } else {
                    sb.append("?request_id=");
                    sb.append(request_Id);
                }
                requestId = request_Id;
            }
            return sb.toString();

        }
        return mainUrl;
    }
    public String addTraceId(String mainUrl) {
        // Appends the static trace_id as is, without URL encoding; any occurrence of the text
        // trace_id in the URL, even inside another parameter name, suppresses the append.
        if (!TextUtils.isEmpty(mainUrl)) {
            StringBuilder sb = new StringBuilder(mainUrl);
            if (!mainUrl.contains("trace_id")) {
                if (mainUrl.contains("?")) {
                    sb.append("&trace_id="+trace_id);
                } else {
                    sb.append("?trace_id="+trace_id);
                }
            }
            return sb.toString();

        }
        return mainUrl;
    }
    private void separateRequestId(String url) {
        if (url.contains("request_id")) {
            // Takes the text after the first "request_id=" up to the next '&', e.g.
            // "a?request_id=abc&x=1" gives "abc".
            requestId = url.split("request_id=")[1].split("&")[0];
        }
    }

    private static String encode(String text) {
        try {
            // UTF-8 is always supported, so the catch is not expected to run; spaces become '+'
            // and reserved characters are percent-encoded, e.g. "a b&c" gives "a+b%26c".
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return text;
        }
    }
}
