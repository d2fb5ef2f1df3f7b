package com.fendatro.sdk.net.http;

import com.fendatro.SDK;
import com.fendatro.media.net.http.HttpRequest;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.widget.LoadingDialog;

import java.lang.reflect.Type;

/**
 * A response of the game SDK's servers, read with the media stack's envelope (ret 1 → onNext; another ret →
 * onError, onErrorData, onErrorJavaBean; no ret → onError 10010 / 10011). Before that, the progress dialog of the
 * request closes and each CallbackAction of SDK.getCallbackActions() sees the response.
 */
public abstract class Callback<T extends BaseData> extends com.fendatro.media.net.http.Callback<T> {

    public Callback(Type mType) {
        super(mType);
    }

    @Override
    public void onAfter(String json, String url, HttpRequest httpRequest) {
        LoadingDialog.cancelDialogForLoading();
        for (CallbackAction action : SDK.getInstance().getCallbackActions()) {
            action.onResponse(json, url);
        }
        super.onAfter(json, url, httpRequest);
    }

    @Override
    public void onFailure(int ret, String msg, String requestId) {
        LoadingDialog.cancelDialogForLoading();
        super.onFailure(ret, msg, requestId);
    }
}
