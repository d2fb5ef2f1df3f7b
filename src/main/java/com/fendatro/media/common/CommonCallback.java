/*
 * Forwards each ICommonCallback call unchanged to the callback passed to the constructor. A null
 * wrapped callback makes every call throw.
 */
package com.fendatro.media.common;

public class CommonCallback implements ICommonCallback{

    ICommonCallback commonCallback;

    public CommonCallback(ICommonCallback commonCallback) {
        this.commonCallback = commonCallback;
    }

    @Override
    public void onShowError(int errorcCode, String errMsg) {
        commonCallback.onShowError(errorcCode, errMsg);
    }

    @Override
    public void onShowSkip() {
        commonCallback.onShowSkip();
    }

    @Override
    public void onShowSuccess() {
        commonCallback.onShowSuccess();
    }
}
