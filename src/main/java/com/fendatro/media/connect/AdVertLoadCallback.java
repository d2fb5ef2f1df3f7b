package com.fendatro.media.connect;

import com.fendatro.advert.common.callback.AdLoadListener;
import com.fendatro.advert.common.data.AdParamsHolder;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.core.OwnAdDispatcher;
import com.fendatro.media.IWzAdwardCallback;
import com.fendatro.media.WzAdwords;
import com.fendatro.media.utils.Log;

/**
 * Handles load results for reward ads and updates the shared flags on the WzAdwords singleton. A
 * success clears the loading and showing flags, and for the own ad type it records the params as
 * the shown ones. A failed non-floor load that has a floor entry retries that floor through the
 * own dispatcher. Otherwise the handler clears the flags, marks the action failed and tells the
 * game callback. A forbid sets the forbid flag and reports error 40021.
 */
public class AdVertLoadCallback implements AdLoadListener {


    public AdVertLoadCallback() {
    }

    @Override
    public void onLoadSuccess(AdParamsHolder adParamsHolder, WzAdParams wzAdParams, String ad_life_id,
                              boolean isFloor) {
        String adType = wzAdParams.getAdType();
        Log.i( " onLoadSuccess, " + adType);
        WzAdwords.getInstance().setLoading(false);
        WzAdwords.getInstance().setShowing(false);
        // Only own-type loads are stored on the holder; partner loads leave its shown param
        // unchanged.
        if ("fendatro_ad_own".equals(adType)) {
            Log.i("set fendatro owd ad params");
            WzAdwords.getInstance().getAdParamsHolder().setShowedAdParam(wzAdParams);
        }
    }

    @Override
    public void onLoadFail(AdParamsHolder adParamsHolder, WzAdParams wzAdParams, String ad_life_id, int errorCode, String
            errorMsg, boolean isFloor) {
        WzAdParams adParams = wzAdParams.getFloor();
        // isFloor true means the floor itself just failed, so the handler reports the error
        // instead of retrying again, which stops an endless loop.
        if (!isFloor) {
            if (adParams != null) {
                Log.i("load floor");
                OwnAdDispatcher ownAdDispatcher = (OwnAdDispatcher) WzAdwords.getInstance().getDispatcherBus().get("fendatro_ad_own");
                ownAdDispatcher.loadReward(WzAdwords.getInstance().getActivity(), adParams, ad_life_id);
                // Returning here leaves loading set and sends no error; the floor load's own
                // callback decides the outcome.
                return;
            } else {
                Log.i("try to load floor, but floor is null");
            }
        } else {
            Log.i("floor already use");
        }

        IWzAdwardCallback iWzAdwardCallback = WzAdwords.getInstance().getGameCallback();
        WzAdwords.getInstance().setShowing(false);
        WzAdwords.getInstance().setLoading(false);
        WzAdwords.getInstance().setLastActionFail(true);
        if (iWzAdwardCallback != null) {
            iWzAdwardCallback.onShowError(errorCode, errorMsg);
        }
    }

    @Override
    public void onLoadFobid(boolean isForbidden) {
        IWzAdwardCallback iWzAdwardCallback = WzAdwords.getInstance().getGameCallback();
        WzAdwords.getInstance().setFobid(true);
        if (iWzAdwardCallback != null) {
            iWzAdwardCallback.onShowError(40021, "广告拉取失败,请稍后重试");
        }
    }

    @Override
    public void onFloorAdLoadFail(String errorMsg, String codeId) {

    }
}
