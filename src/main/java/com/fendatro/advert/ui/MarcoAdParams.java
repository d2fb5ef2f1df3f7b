/*
 * Fills a URL template with ad values for a click report. It maps placeholder names to the ad's
 * app id, ad type, video type, site id and code id, plus a fixed success result, the click code
 * and a fixed content text. Macro.change then substitutes them into adclickUrl. A new click id is
 * made on every call, so repeated calls on the same template give different URLs.
 */
package com.fendatro.advert.ui;

import com.fendatro.advert.common.code.Status;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.sdk.AppInfo;
import com.fendatro.advert.common.util.MD5;
import com.fendatro.advert.common.util.Macro;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MarcoAdParams {

    public String change(WzAdParams wzAdParams,String adclickUrl){
        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("__AD_APPID__",wzAdParams.getAdAppid());
        valueMap.put("__AD_TYPE__",wzAdParams.getAdType());
        valueMap.put("__VIDEO_TYPE__",wzAdParams.getVideoType());
        valueMap.put("__VIDEO_SITE_ID__",wzAdParams.getSiteId());
        valueMap.put("__VIDEO_CODE_ID__",wzAdParams.getCodeId());
        valueMap.put("__AD_RESULT__",Status.AdShowResult.SUCCESS);
        valueMap.put("__AD_CODE__",Status.AdShowCode.AD_CLICK_CODE);
        valueMap.put("__AD_CONTENT__","click brand and jump to weixin game");
        // The click id is the MD5 of the app key, the current milliseconds and a random int from 0
        // to 65534.
        valueMap.put("__AD_CLICK_ID__",MD5.getMD5String(AppInfo.create().getFendatroAppKey()+ System.currentTimeMillis() + new Random().nextInt(65535)));
        Macro macro=new Macro();
        return macro.change(adclickUrl,valueMap);
    }
}
