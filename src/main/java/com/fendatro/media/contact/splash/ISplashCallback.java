/*
 * Ad callback type that adds a notice that the splash was shown.
 */
package com.fendatro.media.contact.splash;

import com.fendatro.media.IWzAdCallback;

public interface ISplashCallback extends IWzAdCallback {

    /**
     * 开屏展示
     */
    void onShowSuccess();

}
