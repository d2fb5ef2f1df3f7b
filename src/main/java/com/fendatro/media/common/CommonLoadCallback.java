/*
 * Passes load errors and the loaded signal straight through to the ICommonLoadCallback passed in
 * at construction, adding nothing.
 */
package com.fendatro.media.common;

public class CommonLoadCallback implements ICommonLoadCallback {

    ICommonLoadCallback commonLoadCallback;

    public CommonLoadCallback(ICommonLoadCallback commonLoadCallback) {
        this.commonLoadCallback = commonLoadCallback;
    }

    @Override
    public void onShowError(int errorcCode, String errMessage) {
        commonLoadCallback.onShowError(errorcCode, errMessage);
    }

    @Override
    public void onLoaded() {
        commonLoadCallback.onLoaded();
    }
}
