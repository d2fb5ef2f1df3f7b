/*
 * Lazily created singleton that holds two OkHttpClients under the keys from HttpActionParams: a
 * standard client with 10-second timeouts and a short-connection client with 1.5-second timeouts.
 * Callers pick a client by passing its key. A key that is not in the map yields null, and the
 * following newCall throws a NullPointerException. Requests go out asynchronously through an
 * OkHttp Callback or synchronously into a ResponseSyanc. Each request method also writes the
 * shared static HttpActionParams.method.
 */
package com.fendatro.advert.Okhttp;

import android.os.Build;
import android.webkit.WebSettings;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.fendatro.advert.common.ContextHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OkHttpManger {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile OkHttpManger instance;
    private String url = "";
    private RequestBody requestBody;
    private Headers.Builder headers;
    /**
     * All timeout values are in milliseconds.
     */
    private int readTimeout = 10000;
    private int connectTimeout = 10000;

    private int shortReadTimeout =1500;
    private int shortConnectTimeout = 1500;


    private int writeTimeout = 10000;
    private int shortWriteTimeout = 1500;



    /**
     * Filled only in the constructor, with exactly two entries: standardClient and
     * shortConnectClient.
     */
    private  Map<String, OkHttpClient> okHttpClientMap = new HashMap<>();

    public OkHttpManger() {
        OkHttpClient.Builder standardOkBuilder = new OkHttpClient.Builder()
                .connectTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit .MILLISECONDS)
                .connectionPool(new ConnectionPool(10,10, TimeUnit.SECONDS))
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                .followRedirects(true);

        OkHttpClient standrardOkHttpClient = standardOkBuilder.build();

        okHttpClientMap.put(HttpActionParams.standardClient,standrardOkHttpClient);

        OkHttpClient.Builder shortConnectOkBuilder = new OkHttpClient.Builder()
                .connectTimeout(shortReadTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(shortConnectTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(shortWriteTimeout, TimeUnit .MILLISECONDS)
                .connectionPool(new ConnectionPool(10,10, TimeUnit.SECONDS))
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                .followRedirects(true);

        OkHttpClient shortConnectOkHttpClient = shortConnectOkBuilder.build();
        okHttpClientMap.put(HttpActionParams.shortConnectClient,shortConnectOkHttpClient);
    }
    public Headers.Builder getHeaders() {
        // The builder is created on the first call and reused after that, so anything added to it
        // stays on every later request.
        if (headers != null) return headers;
        headers =  new Headers.Builder()
                .add("Accept-Charset", HttpActionParams.encode)
                .add("Accept-Encoding", HttpActionParams.encode)
                .add("Accept", HttpActionParams.encode)
                .add("Content-Type", HttpActionParams.encode)
                .add("Cache-Control", "no-cache")
                .add("Pragma", "no-cache");
        // WebSettings.getDefaultUserAgent exists from API 17. Older devices get a fixed string
        // instead. ContextHolder must already hold a context on the first call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
           headers.add("User-Agent", WebSettings.getDefaultUserAgent(ContextHolder.getContext()) + "; JXTW");
        } else {
            headers.add("User-Agent", "Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; JXTW");
        }
        return headers;
    }
    public static OkHttpManger getInstance() {
        // Double-checked locking: the outer check avoids locking once the instance exists, and the
        // inner check stops two threads from both constructing it.
        if (instance == null) {
            synchronized (OkHttpManger.class) {
                if (instance == null) {
                    instance = new OkHttpManger();
                }
            }
        }
        return instance;
    }


    /**
     * 异步方式，获取网络数据，回调在子线程中执行，需要自己切换到主线程
     *
     * @param callback
     */
    public void postAsynBackString(String url, int methodType, String clientType, String parameter,Callback callback) {
        Request.Builder requestBuild = new Request.Builder().url(url);
        requestBuild.headers(getHeaders().build());
        // For a POST, parameter becomes a form-urlencoded body. For a GET, it is appended as a
        // query string.
        if (HttpActionParams.PostMethod == methodType) {
            HttpActionParams.method = "POST";
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), parameter);
            if (requestBody != null) {
                requestBuild.method("POST", requestBody);
            }
        } else {
            HttpActionParams.method = "GET";
            String urlNow = String.format("%s?%s", url, parameter);
            requestBuild.url(urlNow);
        }
        OkHttpClient client = okHttpClientMap.get(clientType);
        // enqueue runs the call on OkHttp's dispatcher, so the callback fires on a background
        // thread.
        client.newCall(requestBuild.build()).enqueue(callback);
    }

    /**
     * 异步方式，获取网络数据，回调在子线程中执行
     *
     * @param url
     * @param callback
     */
    public void postSynBackResponse(String url, String clientType, Callback callback) {
        // A plain GET built without the shared headers.
        Request request = new Request.Builder().url(url).build();

        Call call = okHttpClientMap.get(clientType).newCall(request);
        call.enqueue(callback);
    }

    /**
     * 同步方式发送POST请求，在调用线程中阻塞执行
     */
    public ResponseSyanc postSynBackString(String url,String clientType, String parameter) {
        ResponseSyanc responseSyanc = new ResponseSyanc();
        Request.Builder requestBuild = new Request.Builder().url(url);
        requestBuild.headers(getHeaders().build());
        HttpActionParams.method = "POST";
        // The request that is executed is this one: a POST with the parameter as a form body.
        Request request = new Request.Builder().url(url) .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), parameter)).build();
        if (requestBody != null) {
            requestBuild.method(HttpActionParams.method, requestBody);
        }
        Call call = okHttpClientMap.get(clientType).newCall(request);
        try {
            // execute blocks the calling thread. On Android it cannot be called from the main
            // thread.
            Response response = call.execute();
            String str = response.body().string();
            responseSyanc.setCode(response.code());
            responseSyanc.setMsg(str);
            return responseSyanc;
        } catch (IOException e) {
            // On an IOException the result keeps its defaults: code 0 and msg null.
            return responseSyanc;
        }
    }

    /**
     * Result holder for postSynBackString: the HTTP status and the body text.
     */
    public static class ResponseSyanc{
        int code;
        String msg;

        public void setCode(int code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

}
