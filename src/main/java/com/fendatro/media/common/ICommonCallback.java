/*
 * Adds show-success and skip notifications to the base ad callback.
 */
package com.fendatro.media.common;

import com.fendatro.media.IWzAdCallback;

public interface ICommonCallback extends IWzAdCallback {
    void onShowSuccess();
    void onShowSkip();
}
