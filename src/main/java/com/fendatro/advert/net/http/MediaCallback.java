/*
 * Callback whose onAfter(json, url, request) does nothing, so responses arriving there are never
 * parsed and never reach onNext or onError.
 */
package com.fendatro.advert.net.http;

import com.fendatro.advert.common.net.model.BaseData;

import java.lang.reflect.Type;

public abstract class MediaCallback<T extends BaseData> extends Callback<T> {

    public MediaCallback(Type mType) {
        super(mType);

    }

    @Override
    public void onAfter(String jsonStr, String url, HttpRequest httpRequest){

    }
}
