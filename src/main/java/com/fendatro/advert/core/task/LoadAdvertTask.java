/*
 * Runnable that downloads an advert's video file through the shared AdvertRepository and reports
 * the outcome to an AdvertLoadListener. run() reads the video URL from the params only when it
 * executes, and the listener is invoked on whichever thread the repository callback runs on.
 */
package com.fendatro.advert.core.task;

import com.fendatro.advert.Okhttp.FileCallBack;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.data.source.advert.AdvertRepository;
import com.fendatro.advert.data.source.advert.Contract;

public class LoadAdvertTask implements Runnable{
    private WzAdParams wzAdParams;
    private AdvertLoadListener advertLoadListener;

    public interface AdvertLoadListener {
        void onLoadSuccess(FileCallBack.ResponseWrapper responseWrapper);
        void onLoadFail();
    }

    public LoadAdvertTask(WzAdParams wzAdParams, AdvertLoadListener advertLoadListener) {
        this.wzAdParams = wzAdParams;
        this.advertLoadListener = advertLoadListener;
    }

    @Override
    public void run() {
        AdvertRepository.provide().loadAdvert(wzAdParams.getVideoUrl(), new Contract.LoadAdvertCallback() {
            @Override
            public void onAdvertLoadSuccessCallback(FileCallBack.ResponseWrapper responseWrapper) {
                advertLoadListener.onLoadSuccess(responseWrapper);
            }

            @Override
            public void onDataNotAvailable(int ret, String msg, String request_id) {
                // The error code, message and request id are dropped here, so listeners learn only
                // that the load failed.
                advertLoadListener.onLoadFail();
            }
        });
    }

}
