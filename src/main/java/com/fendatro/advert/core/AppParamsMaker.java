/*
 * Builds per-network app parameters from an InitBean's ad list into an AppParamsHolder. Each entry
 * is copied into a new WzAppParams; the "fendatro_ad_own" type is stored as the standard entry and
 * every other type is stored under its ad type string.
 */
package com.fendatro.advert.core;

import com.fendatro.advert.common.data.AppParamsHolder;
import com.fendatro.advert.common.data.InitBean;
import com.fendatro.advert.common.data.WzAppParams;

import java.util.List;

public class AppParamsMaker {


    public void make(AppParamsHolder appParamsHolder, InitBean initBean) {
        List<InitBean.InfoDTO.AdListDTO> ad_list = initBean.getInfo().getAdList();
        for (InitBean.InfoDTO.AdListDTO adListDTO : ad_list) {
            String ad_type = adListDTO.getAdType();
            if (ad_type.equals("fendatro_ad_own")) {
                WzAppParams wzAppParams = new WzAppParams();
                setParams(wzAppParams, adListDTO);
                appParamsHolder.setStandardAppParams(wzAppParams);
            } else {
                WzAppParams wzAppParams = new WzAppParams();
                setParams(wzAppParams, adListDTO);
                appParamsHolder.setPartnerAppParmas(ad_type, wzAppParams);
            }
        }
    }

    private void setParams(WzAppParams wzAppParams, InitBean.InfoDTO.AdListDTO adListDTO) {
        wzAppParams.setAd_app_name(adListDTO.getAdAppName());
        wzAppParams.setAd_appid(adListDTO.getAdAppid());
        wzAppParams.setAd_type(adListDTO.getAdType());
        wzAppParams.setGame_id(adListDTO.getGameId());
        wzAppParams.setId(adListDTO.getId());
        wzAppParams.setParams(adListDTO.getParams());
    }
}
