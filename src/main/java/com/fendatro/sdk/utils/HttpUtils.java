/*
 * Hands out a new PostFormBuilder on each call, preset with one of BaseService's URLs, from a
 * single lazily created shared instance.
 */
package com.fendatro.sdk.utils;

import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.service.BaseService;

/**
 * Request builders for the game SDK's servers, one per URL of BaseService.
 */
public class HttpUtils {

    private static HttpUtils instance;

    /**
     * synchronized so concurrent first calls create only one instance.
     */
    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /** A request whose URL the caller sets. */
    public PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * Each call returns a new builder object; none is cached here.
     */
    public PostFormBuilder postBASE_URL() {
        return new PostFormBuilder(BaseService.BASE_URL);
    }

    public PostFormBuilder postLOGIN_URL() {
        return new PostFormBuilder(BaseService.LOGIN_URL);
    }

    public PostFormBuilder postJH_URL() {
        return new PostFormBuilder(BaseService.JH_URL);
    }

    public PostFormBuilder postEMULATOR_URL() {
        return new PostFormBuilder(BaseService.EMULATOR_URL);
    }

    public PostFormBuilder postPay_URL() {
        return new PostFormBuilder(BaseService.PAY_URL);
    }

    public PostFormBuilder postPayChange_URL() {
        return new PostFormBuilder(BaseService.PAY_CHANGE_URL);
    }
}
