/*
 * Reports ad load outcomes: success and failure carry the params holder, the loaded params, the ad
 * life id and whether the floor was in use; floor failures are reported separately.
 */
package com.fendatro.advert.common.callback;

import com.fendatro.advert.common.data.AdParamsHolder;
import com.fendatro.advert.common.data.WzAdParams;

public interface AdLoadListener {
     void onLoadSuccess(AdParamsHolder params, WzAdParams wzAdParams, String ad_life_id, boolean isFloor);

     void onFloorAdLoadFail(String error, String partner);

     void onLoadFail(AdParamsHolder params, WzAdParams wzAdParams, String ad_life_id, int errorCode, String error, boolean isFloor);

     void onLoadFobid(boolean show);
}
