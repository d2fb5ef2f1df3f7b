/*
 * Receives fetched ad data and routes it to a dispatcher chosen by the ad type of the first param
 * set. A partner dispatcher gets the whole list for price comparison. Any other dispatcher is cast
 * to OwnAdDispatcher and loads the first entry as a reward ad. On failure the handler clears the
 * loading flag on WzAdwords and marks the last action as failed.
 */
package com.fendatro.media.connect;

import com.fendatro.advert.common.callback.AdDataListener;
import com.fendatro.advert.common.data.AdParamsHolder;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.diapatcher.WzAdDispatcher;
import com.fendatro.advert.core.OwnAdDispatcher;
import com.fendatro.media.PartnerAdDispatcher;
import com.fendatro.media.WzAdwords;
import com.fendatro.media.utils.Log;

public class AdVertDataCallback implements AdDataListener {

    @Override
    public void onAdvertCallbback(AdParamsHolder adParamsHolder, String ad_life_id) {
        Log.i("onAdvertCallbback");
        // Only the first entry's type picks the dispatcher, even when the list holds entries of
        // several types.
        WzAdParams wzAdParams = adParamsHolder.getAdparams().get(0);
        String adType = wzAdParams.getAdType();
        WzAdDispatcher adDispatcher = WzAdwords.getInstance().getDispatcherBus().get(adType);
        if (adDispatcher instanceof PartnerAdDispatcher) {
            PartnerAdDispatcher partnerAdDispatcher = (PartnerAdDispatcher) adDispatcher;
            partnerAdDispatcher.comparePrice(WzAdwords.getInstance().getActivity(), adParamsHolder.getAdparams(), ad_life_id);
        } else {
            OwnAdDispatcher ownAdDispatcher = (OwnAdDispatcher) adDispatcher;
            ownAdDispatcher.loadReward(WzAdwords.getInstance().getActivity(), adParamsHolder.getAdparams().get(0), ad_life_id);
        }
    }

    @Override
    public void onDataNotAvailable(int errorCode, String errorMsg, String url, String source) {
        Log.i("onAdvertCallbback");
        WzAdwords.getInstance().setLoading(false);
        WzAdwords.getInstance().setLastActionFail(true);
    }
}
