/*
 * Contract for advert data access: site configuration lookup, video file download, the
 * getWeixinLittleChengXu request, display-result reporting and feedback. Results arrive
 * asynchronously through Contract callbacks, and the report and feedback methods give nothing
 * back.
 */
package com.fendatro.advert.data.source.advert;

import com.fendatro.advert.common.data.WzAdParams;

public interface AdvertDataSource {

    void getAdvertData(String lastSiteId, String[] appids, Contract.GetAdvertDataCallback getAdvertDataCallback);

    void loadAdvert(String videoUrl, Contract.LoadAdvertCallback loadAdvertCallback);

    void getWeixinLittleChengXu(String url, Contract.WeiXinLittleGameCallback weiXinLittleGameCallback, WzAdParams wzAdParams,
                                String video_code_id, String ad_life_id, String ownerAdType,String ad_click_id, String request_id);

    /**
     * Shorter report form without the click id and request id; AdvertService fills both with empty
     * strings.
     */
    void reportData(WzAdParams wzAdParams, String showResult, String code, String ext_info,
                    String ad_life_id, String content, String ownerAdType);

    void reportData(WzAdParams wzAdParams, String showResult, String code, String ext_info,
                    String ad_life_id, String content, String ownerAdType, String ad_click_id, String request_id);

    void feedback(WzAdParams wzAdParams, String feedback_type, String content, String ad_life_id);

}
