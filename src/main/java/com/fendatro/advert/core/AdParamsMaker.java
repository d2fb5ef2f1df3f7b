/*
 * Turns a server response into ad parameters stored in an AdParamsHolder. make calls
 * initEmptyAdParams on the holder first, then builds one WzAdParams per site entry through
 * paraseAdParams and files it by ad type. When the response has any floor site, each site also
 * gets its own freshly parsed WzAdParams of the first floor site, attached with setFloor.
 * Responses of type AdIdBean and InitBean are read the same way.
 */
package com.fendatro.advert.core;

import com.fendatro.advert.common.data.AdIdBean;
import com.fendatro.advert.common.data.AdParamsHolder;
import com.fendatro.advert.common.data.InitBean;
import com.fendatro.advert.common.data.SiteListDTO;
import com.fendatro.advert.common.data.WzAdParams;

import java.util.List;

public class AdParamsMaker {

    /**
     * Any object that is not an AdIdBean is cast to InitBean, so passing another type throws
     * ClassCastException.
     */
    public void make(AdParamsHolder adParamsHolder, Object object) {
        adParamsHolder.initEmptyAdParams();
        WzAdParams wzAdParams = null;
        if (object instanceof AdIdBean) {
            List<SiteListDTO> siteList = ((AdIdBean) object).getInfo().getSiteList();
            List<SiteListDTO> floorSiteList = ((AdIdBean) object).getInfo().getFloorSiteList();
            SiteListDTO floorSite = null;
            // Only the first floor site is used; further entries are ignored, and a null or empty
            // list leaves floorSite null so no floor is attached.
            if (floorSiteList != null && floorSiteList.size() > 0) {
                floorSite = floorSiteList.get(0);
            }
            for (SiteListDTO siteListDTO : siteList) {
                wzAdParams = new WzAdParams();
                paraseAdParams(wzAdParams, siteListDTO);
                String ad_type = siteListDTO.getAdType();
                if (floorSite != null) {
                    // A new floor object is parsed for every site, so sites never share one floor
                    // instance.
                    WzAdParams adOwnFloorParams = new WzAdParams();
                    paraseAdParams(adOwnFloorParams, floorSite);
                    wzAdParams.setFloor(adOwnFloorParams);
                }
                // "fendatro_ad_own" goes to the own-ad slot; every other type is stored under its ad
                // type string.
                if ("fendatro_ad_own".equals(ad_type)) {
                    adParamsHolder.setAdOwnParams(wzAdParams);
                } else {
                    adParamsHolder.setPartnerParams(ad_type, wzAdParams);
                }
            }
        } else {
            // Same steps as the AdIdBean branch, read through InitBean's accessors.
            List<SiteListDTO> siteList = ((InitBean) object).getInfo().getSiteList();
            List<SiteListDTO> floorSiteList = ((InitBean) object).getInfo().getFloorSiteList();
            SiteListDTO floorSite = null;
            if (floorSiteList != null && floorSiteList.size() > 0) {
                floorSite = floorSiteList.get(0);
            }
            for (SiteListDTO siteListDTO : siteList) {
                wzAdParams = new WzAdParams();
                paraseAdParams(wzAdParams, siteListDTO);
                String ad_type = siteListDTO.getAdType();
                if (floorSite != null) {
                    WzAdParams adOwnFloorParams = new WzAdParams();
                    paraseAdParams(adOwnFloorParams, floorSite);
                    wzAdParams.setFloor(adOwnFloorParams);
                }
                if ("fendatro_ad_own".equals(ad_type)) {
                    adParamsHolder.setAdOwnParams(wzAdParams);
                } else {
                    adParamsHolder.setPartnerParams(ad_type, wzAdParams);
                }
            }
        }
    }


    /**
     * Copies the top-level site fields into the params; the creative fields from attr are copied
     * only when attr is non-null, otherwise they keep whatever WzAdParams starts with.
     */
    private void paraseAdParams(WzAdParams wzAdParams, SiteListDTO siteListDTO) {
        wzAdParams.setAdAppid(siteListDTO.getAdAppid());
        wzAdParams.setAdType(siteListDTO.getAdType());
        wzAdParams.setHadReward(siteListDTO.getHadReward());
        wzAdParams.setSiteId(siteListDTO.getSiteId());
        wzAdParams.setRemarks(siteListDTO.getRemarks());
        wzAdParams.setCodeId(siteListDTO.getCodeId());
        wzAdParams.setParams(siteListDTO.getParams());
        wzAdParams.setVideoType(siteListDTO.getVideoType());
        SiteListDTO.AttrDTO attr = siteListDTO.getAttr();
        if (attr != null) {
            wzAdParams.setCheckUrl(attr.getCheckUrl());
            wzAdParams.setClickUrl(attr.getClickUrl());
            wzAdParams.setCardDescribe(attr.getCardDescribe());
            wzAdParams.setCardButtonName(attr.getCardButtonName());
            wzAdParams.setCardIconUrl(attr.getCardIconUrl());
            wzAdParams.setCardTitle(attr.getCardTitle());
            wzAdParams.setPackagename(attr.getPackageName());
            wzAdParams.setVideoHash(attr.getVideoHash());
            wzAdParams.setVideoMinShowSecond(attr.getVideoMinShowSecond());
            wzAdParams.setVideoUrl(attr.getVideoUrl());
            wzAdParams.setMonitorType(attr.getMonitorType());
            wzAdParams.setSubIconUrl(attr.getSubIconUrl());
            wzAdParams.setApkFileMd5(attr.getMd5CheckUrl());
        }
    }
}
