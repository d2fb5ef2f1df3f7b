/*
 * Data model extending BaseData with an info block, an untyped list and a request id. The info
 * block holds ad app entries and two site lists, regular and floor, both typed as SiteListDTO so
 * one entry shape serves both. Values are only stored and returned; nothing here validates or
 * transforms them.
 */
package com.fendatro.advert.common.data;

import com.fendatro.advert.common.net.model.BaseData;

import java.util.List;

public class InitBean extends BaseData {

    private InfoDTO info;
    /**
     * The element type is a wildcard, so callers must cast items; nothing here interprets them.
     */
    private List<?> lists;
    private String requestId;

    public InfoDTO getInfo() {
        return info;
    }

    public void setInfo(InfoDTO info) {
        this.info = info;
    }

    public List<?> getLists() {
        return lists;
    }

    public void setLists(List<?> lists) {
        this.lists = lists;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public static class InfoDTO {
        /**
         * Field names are snake_case while the accessors are camelCase, so any mapping that works
         * by field name must use ad_list, not adList.
         */
        private List<AdListDTO> ad_list;
        /**
         * Floor sites share SiteListDTO with site_list, so both lists hold the same shape of
         * entry.
         */
        private List<SiteListDTO> floor_site_list;
        private List<SiteListDTO> site_list;

        public List<AdListDTO> getAdList() {
            return ad_list;
        }

        public void setAdList(List<AdListDTO> adList) {
            this.ad_list = adList;
        }

        public List<SiteListDTO> getSiteList() {
            return site_list;
        }

        public void setSiteList(List<SiteListDTO> siteList) {
            this.site_list = siteList;
        }

        public List<SiteListDTO> getFloorSiteList() {
            return floor_site_list;
        }

        public void setFloorSiteList(List<SiteListDTO> floorSiteList) {
            this.floor_site_list = floorSiteList;
        }

        /**
         * One ad app entry with plain string fields; none are parsed or checked here.
         */
        public static class AdListDTO {

            private String ad_type;
            private String id;
            private String ad_app_name;
            private String ad_appid;
            /**
             * Kept as a raw string; getParams and setParams access it despite the different name.
             */
            private String ad_params;
            private String game_id;

            public String getGameId() {
                return game_id;
            }

            public void setGameId(String gameId) {
                this.game_id = gameId;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getAdType() {
                return ad_type;
            }

            public void setAdType(String adType) {
                this.ad_type = adType;
            }

            public String getAdAppName() {
                return ad_app_name;
            }

            public void setAdAppName(String adAppName) {
                this.ad_app_name = adAppName;
            }

            public String getAdAppid() {
                return ad_appid;
            }

            public void setAdAppid(String adAppid) {
                this.ad_appid = adAppid;
            }

            public String getParams() {
                return ad_params;
            }

            public void setParams(String params) {
                this.ad_params= params;
            }
        }
    }

}
