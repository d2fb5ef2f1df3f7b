/*
 * Holds the parsed reply of the ad-configuration request. InitImpl builds its request callback
 * with InitBean.class, receives an instance in onNext and passes it to AdParamsFilter to pick
 * partner entries and next-ad site settings. The nested InfoDTO carries two lists, one of
 * AdListDTO partner entries and one of SiteListDTO site entries, while the top-level fields hold
 * request metadata. Every member is a plain getter or setter with no validation, so any field that
 * is left unset reads as null.
 */
package com.fendatro.media.init;

import com.fendatro.media.BaseData;
import com.fendatro.media.common.bean.SiteListDTOFather;

import java.util.List;

public class InitBean extends BaseData {
    private InfoDTO info;

    /**
     * The element type is unknown, since nothing in this class says what the list holds.
     */
    private List<?> lists;

    private String requestId;

    private String sessionid;

    public InfoDTO getInfo() {
        return info;
    }

    public List<?> getLists() {
        return lists;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setInfo(InfoDTO info) {
        this.info = info;
    }

    public void setLists(List<?> lists) {
        this.lists = lists;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    /**
     * This is the payload section: ad_list holds one entry per partner app setting, and site_list
     * entries take their shape from SiteListDTOFather.
     */
    public static class InfoDTO {
        private List<SiteListDTO> site_list;
        private List<AdListDTO> ad_list;

        public List<AdListDTO> getAdList() {
            return ad_list;
        }

        public List<SiteListDTO> getSiteList() {
            return site_list;
        }

        public void setAdList(List<AdListDTO> ad_list) {
            this.ad_list = ad_list;
        }

        public void setSiteList(List<SiteListDTO> site_list) {
            this.site_list = site_list;
        }

        /**
         * One partner entry; once AdParamsFilter picks it, InitImpl passes ad_appid and
         * ad_app_name to that engine's Initialize.
         */
        public static class AdListDTO {
            private String ad_app_name;
            private String ad_appid;
            private String ad_type;
            private String game_id;
            private String id;

            public String getAdAppName() {
                return ad_app_name;
            }

            public String getAdAppid() {
                return ad_appid;
            }

            public String getAdType() {
                return ad_type;
            }

            public String getGameId() {
                return game_id;
            }

            public String getId() {
                return id;
            }

            public void setAdAppName(String ad_app_name) {
                this.ad_app_name = ad_app_name;
            }

            public void setAdAppid(String ad_appid) {
                this.ad_appid = ad_appid;
            }

            public void setAdType(String ad_type) {
                this.ad_type = ad_type;
            }

            public void setGameId(String game_id) {
                this.game_id = game_id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }

        /**
         * Adds no members to SiteListDTOFather; AdParamsFilter.getNextAd returns this type for the
         * next-ad settings.
         */
        public static class SiteListDTO extends SiteListDTOFather {
        }
    }
}
