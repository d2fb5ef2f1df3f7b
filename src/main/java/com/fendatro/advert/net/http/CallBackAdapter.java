/*
 * Gives Callback subclasses an empty onError and an empty onErrorAfterToast hook, so a subclass
 * only has to implement onNext.
 */
package com.fendatro.advert.net.http;

import com.fendatro.advert.common.net.model.BaseData;

import java.lang.reflect.Type;

public abstract class CallBackAdapter<T extends BaseData> extends Callback<T> {
    public CallBackAdapter(Type mType) {
        super(mType);
    }

    protected void onErrorAfterToast(int ret,String msg,String requestId){

    }

    @Override
    protected void onError(int ret,String msg,String requestId) {

    }

}
