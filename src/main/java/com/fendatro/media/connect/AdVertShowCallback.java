/*
 * Handles show results for reward ads through the WzAdwords singleton. On success it clears the
 * showing flag, tells the game callback about the success and whether the reward is valuable, then
 * requests fresh ad data. On a show error it retries once with the floor entry through the own
 * dispatcher. If no floor is left, it clears showing, marks the action failed and reports the
 * error. A forbid sets the forbid flag and reports 40021.
 */
package com.fendatro.media.connect;

import com.fendatro.advert.common.callback.AdShowListener;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.core.OwnAdDispatcher;
import com.fendatro.media.IWzAdwardCallback;
import com.fendatro.media.WzAdwords;
import com.fendatro.media.utils.Log;

public class AdVertShowCallback implements AdShowListener {


    public AdVertShowCallback() {
    }

    @Override
    public void onShowSuccess(WzAdParams wzAdParams, boolean isValuable, String ad_life_id) {
        Log.i("onShowSuccess");
        IWzAdwardCallback iWzAdwardCallback = WzAdwords.getInstance().getGameCallback();
        WzAdwords.getInstance().setShowing(false);
        //  关闭广告播放的时候需要同步一次游戏
        if (iWzAdwardCallback != null) {
            iWzAdwardCallback.onShowSuccess();
            iWzAdwardCallback.onRreward(isValuable);
        }
        //  重新拉取广告数据
        WzAdwords.getInstance().getAdData();
    }

    @Override
    public void onShowError(WzAdParams wzAdParams, int errorCode, String errorMsg, String ad_life_id, boolean isFloor) {
        IWzAdwardCallback iWzAdwardCallback = WzAdwords.getInstance().getGameCallback();
        WzAdwords.getInstance().getAdParamsHolder();

        // The floor is read before the branch on isFloor.
        WzAdParams adParams = wzAdParams.getFloor();
        Log.i(wzAdParams.getAdType() + " onShowError, change to floor ");

        // A failure of the floor ad itself takes the else branch, so the floor is tried at most
        // once per failed show.
        if (!isFloor) {
            //  如果兜底广告存在的话，需要再次拉去兜底广告
            Log.i(wzAdParams.getAdType() + " onShowError, hasn't used floor, go to use floor ");
            if (adParams != null) {
                Log.i("use floor");
                OwnAdDispatcher ownAdDispatcher = (OwnAdDispatcher) WzAdwords.getInstance().getDispatcherBus().get("fendatro_ad_own");
                // The showing flag stays set while the floor loads; the floor's later load and
                // show callbacks finish the attempt.
                ownAdDispatcher.loadReward(WzAdwords.getInstance().getActivity(), adParams, ad_life_id);
                return;
            } else {
                //  如果兜底广告不存在，那么需要返回错误
                Log.i("try to use floor, but floor is null");
                WzAdwords.getInstance().setShowing(false);
                WzAdwords.getInstance().setLastActionFail(true);
                if (iWzAdwardCallback != null) {
                    iWzAdwardCallback.onShowError(errorCode, errorMsg);
                }
            }
            return;
        } else {
            Log.i("try to use floor, but floor is null");
            WzAdwords.getInstance().setShowing(false);
            WzAdwords.getInstance().setLastActionFail(true);
            if (iWzAdwardCallback != null) {
                iWzAdwardCallback.onShowError(errorCode, errorMsg);
            }
        }
    }

    @Override
    public void onShowFobid(WzAdParams wzAdParams, boolean isForbidden) {
        IWzAdwardCallback iWzAdwardCallback = WzAdwords.getInstance().getGameCallback();
        // Uses the same code and message as the load-stage forbid, so the game callback cannot
        // tell whether loading or showing was forbidden.
        WzAdwords.getInstance().setFobid(true);
        if (iWzAdwardCallback != null) {
            iWzAdwardCallback.onShowError(40021, "广告拉取失败,请稍后重试");
        }
    }
}
