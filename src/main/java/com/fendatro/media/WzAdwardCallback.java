/*
 * Wraps the game's IWzAdwardCallback for one ad show. The first of show error, success or skip
 * reports a result code through upLoadData, finishes the current activity and requests the next
 * ad, and only then forwards the outcome to the game. Later results on the same object are
 * ignored.
 */
package com.fendatro.media;

import android.app.Activity;

import com.fendatro.media.utils.Log;

public class WzAdwardCallback extends BaseCallback implements IWzAdwardCallbackWrapper {
    IWzAdwardCallback iWzAdwardCallback;
    boolean hasCallback;
    boolean hasReward;

    public WzAdwardCallback(IWzAdwardCallback callback, String rewardNum) {
        iWzAdwardCallback = callback;
        // hasReward is true only when rewardNum equals "1" ignoring case, so "0" or "2" give
        // false; rewardNum must be non-null.
        if (rewardNum.equalsIgnoreCase("1")) {
            hasReward = true;
        } else {
            hasReward = false;
        }
    }


    /**
     * Finishes the activity of the last show, then still passes it to getNextAd to request the
     * next ad; nothing happens if WzAdwords holds no activity.
     */
    private void warnNextAd() {
        Activity topActivity = WzAdwords.getInstance().getActivity();
        if (topActivity != null) {
            topActivity.finish();

            WzAdawardImpl.getInstance().getNextAd(topActivity, null, new CommonLoadCallback());
        }
    }

    @Override
    public void onShowError(int code, String msg) {
        if (hasCallback) {
            return;
        }
        Log.i(getClass().getName() + " onShowError");

        // Set before the upload and forwarding, so any later error, success or skip on this object
        // is dropped by the guard above.
        hasCallback = true;

        //调后台接口，上传日志
        upLoadData("0", "10004", "Third SDK error code is " + code + " error msg is " + msg);
        warnNextAd();
        iWzAdwardCallback.onShowError(code, msg);

    }

    /**
     * Incoming reward notices are dropped; the game's reward comes from hasReward in onShowSuccess
     * and is fixed to false in onShowSkip.
     */
    @Override
    public void onRreward(boolean has) {

    }

    @Override
    public void onShowSuccess() {
        if (hasCallback) {
            return;
        }
        Log.i(getClass().getName() + " onShowSuccess");

        hasCallback = true;
        upLoadData("1", "10003", "");
        //已经预警下一个广告对象了
        warnNextAd();
        iWzAdwardCallback.onShowSuccess();

        if (hasReward) {
            iWzAdwardCallback.onRreward(true);
        } else {
            iWzAdwardCallback.onRreward(false);
        }
    }

    @Override
    public void onShowSkip() {
        if (hasCallback) {
            return;
        }
        Log.i(getClass().getName() + " onShowSkip");

        hasCallback = true;

        //调后台接口，上传日志
        upLoadData("1", "10005", "");
        //已经预警下一个广告对象了
        warnNextAd();

        // A skip reaches the game as a successful show without reward.
        iWzAdwardCallback.onShowSuccess();
        iWzAdwardCallback.onRreward(false);
    }
}
