/*
 * Ad callback type that adds a notice that loading has finished.
 */
package com.fendatro.media.contact.reward;

import com.fendatro.media.IWzAdCallback;

public interface IRewardLoadCallback extends IWzAdCallback {
    /**
     * 广告加载完成
     */
    void onLoaded();
}
