/*
 * Callback base whose onError hands off to onErrorAfterToast, a no-op hook. Subclasses only need
 * to implement onNext, and they override the hook to react to errors.
 */
package com.fendatro.media.net.http;

import com.fendatro.advert.common.net.model.BaseData;

import java.lang.reflect.Type;

public abstract class CallBackAdapter<T extends BaseData> extends Callback<T> {

    public CallBackAdapter(Type mType) {
        super(mType);
    }

    protected void onErrorAfterToast(int ret, String msg, String requestId) {
    }

    @Override
    protected void onError(int ret, String msg, String requestId) {
        onErrorAfterToast(ret, msg, requestId);
    }

}
