/*
 * Callback for file responses: RequestCall.doGetFile casts its callback to this type and calls
 * onAfter on save success, which forwards the ResponseWrapper to the abstract onNext.
 */
package com.fendatro.advert.net.http;

import com.fendatro.advert.Okhttp.FileCallBack;
import com.fendatro.advert.common.net.model.BaseData;

/**
 * 用于返回Reponse的Callback
 */
public abstract class ResponseCallback extends Callback {

    public ResponseCallback() {
        super(null);
    }

    @Override
    protected void onNext(BaseData responseObj) {

    }

    protected abstract void onNext(FileCallBack.ResponseWrapper responseWrapper);

    public void onAfter(FileCallBack.ResponseWrapper responseWrapper){
        onNext(responseWrapper);
    }

}
