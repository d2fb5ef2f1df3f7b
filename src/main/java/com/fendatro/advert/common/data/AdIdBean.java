/*
 * Holds the decoded getAdSiteConfigV2 answer; the ret and msg envelope comes from BaseData, and
 * both site lists sit under info.
 */
package com.fendatro.advert.common.data;

import com.fendatro.advert.common.net.model.BaseData;

import java.util.List;

/**
 * getAdSiteConfigV2 answer: the sites to show next and the floor sites.
 */
public class AdIdBean extends BaseData {

    /**
     * Stays null unless the answer filled it, so check it before reading the lists.
     */
    private InfoDTO info;

    public InfoDTO getInfo() {
        return info;
    }

    public static class InfoDTO {
        private List<SiteListDTO> site_list;
        private List<SiteListDTO> floor_site_list;

        public List<SiteListDTO> getSiteList() {
            return site_list;
        }

        public List<SiteListDTO> getFloorSiteList() {
            return floor_site_list;
        }
    }
}
