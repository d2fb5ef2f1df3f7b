/*
 * Reports show outcomes for the shown params, with the ad life id and floor-use flag, plus a forbid
 * signal.
 */
package com.fendatro.advert.common.callback;

import com.fendatro.advert.common.data.WzAdParams;

public interface AdShowListener {

     void onShowSuccess(WzAdParams wzAdParams, boolean hadReward, String ad_life_id);

     void onShowError(WzAdParams wzAdParams, int code, String error, String ad_life_id, boolean isFloor);

     void onShowFobid(WzAdParams wzAdParams, boolean must);
}
