/*
 * Reports show outcomes with ad type and floor-use flag, plus a forbid signal.
 */
package com.fendatro.advert.common.callback;

public interface AdShowListener {

     void onShowSuccess(boolean toUseFloor, String adType);

     void onShowError(int code, String error, String adType, boolean toUseFloor);

     void onShowFobid(boolean must);
}
