/*
 * Groups three callback interfaces. Each has a success method that carries the loaded result, and
 * a failure method that carries a code, a message and the request id.
 */
package com.fendatro.advert.data.source.advert;

import com.fendatro.advert.Okhttp.FileCallBack;
import com.fendatro.advert.common.data.AdIdBean;
import com.fendatro.advert.common.data.WeiXinLittleGame;

/**
 * Callbacks of the advert data source.
 */
public interface Contract {

    interface GetAdvertDataCallback {
        void onAdvertCallbback(AdIdBean adIdBean);

        void onDataNotAvailable(int ret, String msg, String requestId);
    }

    /**
     * On success this hands over the downloaded response wrapper from FileCallBack.
     */
    interface LoadAdvertCallback {
        void onAdvertLoadSuccessCallback(FileCallBack.ResponseWrapper responseWrapper);

        void onDataNotAvailable(int ret, String msg, String request_id);
    }

    interface WeiXinLittleGameCallback {
        void onWeiXinLittleGameCallback(WeiXinLittleGame weiXinLittleGame);

        void onDataNotAvailable(int ret, String msg, String requestId);
    }
}
