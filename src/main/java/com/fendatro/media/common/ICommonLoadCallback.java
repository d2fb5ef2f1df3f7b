/*
 * Adds a single loaded notification to the base ad callback.
 */
package com.fendatro.media.common;

import com.fendatro.media.IWzAdCallback;

public interface ICommonLoadCallback extends IWzAdCallback {
    void onLoaded();
}
