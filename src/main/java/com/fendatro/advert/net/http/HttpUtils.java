/*
 * Process-wide entry point for building POST requests. getInstance lazily creates one shared
 * instance. Each builder starts from the map returned by a registered OnCommonParamsListener, or
 * from a new empty IdentityHashMap if none is set. The three post methods differ only in the
 * target: the builder default, BaseService.API_URL, or BaseService.REPORT_RUL with a request id.
 */
package com.fendatro.advert.net.http;

import com.fendatro.advert.net.http.service.BaseService;

import java.util.IdentityHashMap;
import java.util.Map;

public class HttpUtils {

    public static HttpUtils mInstance;
    private OnCommonParamsListener onCommonParamsListener;

    /**
     * Double-checked lazy creation: the lock is taken only while mInstance is still null.
     */
    public static HttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (HttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtils();
                }
            }
        }
        return mInstance;
    }

    public PostFormBuilder post() {
        if (onCommonParamsListener != null) {
            return new PostFormBuilder(onCommonParamsListener.getCommonParams());
        } else {
            // IdentityHashMap compares keys by reference, so two equal key strings held in
            // different objects stay separate entries.
            return new PostFormBuilder(new IdentityHashMap<String, String>());
        }
    }


    public PostFormBuilder postBASE_URL() {
        if (onCommonParamsListener != null) {
            // API calls get an empty request id; only the report builder takes one from the
            // caller.
            return new PostFormBuilder(onCommonParamsListener.getCommonParams(), BaseService.API_URL, "");
        } else {
            return new PostFormBuilder(new IdentityHashMap<String, String>(), BaseService.API_URL, "");
        }
    }

    public PostFormBuilder postREPORT_URL(String request_id) {
        if (onCommonParamsListener != null) {
            return new PostFormBuilder(onCommonParamsListener.getCommonParams(), BaseService.REPORT_RUL, request_id);
        } else {
            return new PostFormBuilder(new IdentityHashMap<String, String>(), BaseService.REPORT_RUL, request_id);
        }
    }

    /**
     * Read each time a post method runs, so a listener set later affects only builders created
     * afterwards.
     */
    public void setOnCommonParamsListener(OnCommonParamsListener onCommonParamsListener) {
        this.onCommonParamsListener = onCommonParamsListener;
    }

    public interface OnCommonParamsListener {
        Map<String, String> getCommonParams();
    }
}
