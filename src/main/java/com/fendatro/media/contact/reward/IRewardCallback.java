/*
 * Ad callback type that adds a notice that the ad was shown.
 */
package com.fendatro.media.contact.reward;

import com.fendatro.media.IWzAdCallback;

public interface IRewardCallback extends IWzAdCallback {
    /**
     * 广告已展示
     */
    void onShowSuccess();
}
