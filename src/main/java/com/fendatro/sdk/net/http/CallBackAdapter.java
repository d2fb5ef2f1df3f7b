package com.fendatro.sdk.net.http;

import android.content.Context;

import com.fendatro.SDK;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;

import java.lang.reflect.Type;

/**
 * A Callback whose every failure, from the server (ret other than 1) or the network, is toasted with its message
 * and then handed to onErrorAfterToast.
 */
public abstract class CallBackAdapter<T extends BaseData> extends Callback<T> {

    public CallBackAdapter(Type mType) {
        super(mType);
    }

    protected void onErrorAfterToast(int ret, String msg, String requestId) {
    }

    @Override
    protected void onError(int ret, String msg, String requestId) {
        Context context = SDK.getInstance().getActivity() != null ? SDK.getInstance().getActivity() : BaseInfo.gContext;
        ToastUtils.toastShow(context, msg);
        onErrorAfterToast(ret, msg, requestId);
    }
}
