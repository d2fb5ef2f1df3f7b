package com.fendatro.media.utils;

import com.fendatro.media.net.constants.HttpConstants;
import com.fendatro.media.net.http.PostFormBuilder;

/**
 * Starts the media requests (form POSTs to HttpConstants.API_URL with the media common params).
 */
public class HttpUtils {

    private static final HttpUtils INSTANCE = new HttpUtils();

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    public PostFormBuilder postBASE_URL() {
        return new PostFormBuilder(HttpConstants.API_URL);
    }
}
