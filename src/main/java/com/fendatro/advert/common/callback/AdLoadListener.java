/*
 * Reports ad load outcomes: success and failure carry the params holder, ad type and floor-use
 * flag, and floor failures are reported separately.
 */
package com.fendatro.advert.common.callback;

import com.fendatro.advert.common.data.AdParamsHolder;

public interface AdLoadListener {
     void onLoadSuccess(AdParamsHolder params, String adType, boolean toUseFloor);

     void onFloorAdLoadFail(String error, String partner);

     void onLoadFail(AdParamsHolder params, String adType, int errorCode, String error, boolean toUseFloor);

     void onLoadFobid(boolean show);
}
