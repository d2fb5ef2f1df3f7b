/*
 * Data bean for an ad-id response. It holds an info block with a list of site entries, an untyped
 * list, a request id and a session id, and adds plain accessors to what BaseData provides.
 */
package com.fendatro.media.obtain;

import com.fendatro.media.BaseData;
import com.fendatro.media.common.bean.SiteListDTOFather;

import java.util.List;

public class AdIdBean extends BaseData {
    private InfoDTO info;
    /**
     * The wildcard list has no fixed element type, so elements read from it are only known as
     * Object.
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

    public static class InfoDTO {


        /**
         * The field keeps its underscore name while its accessors are getSiteList and setSiteList.
         */
        private List<SiteListDTO> site_list;

        public List<SiteListDTO> getSiteList() {
            return site_list;
        }

        public void setSiteList(List<SiteListDTO> site_list) {
            this.site_list = site_list;
        }

        /**
         * Adds nothing to SiteListDTOFather. It gives the site entries a type nested inside this
         * bean.
         */
        public static class SiteListDTO extends SiteListDTOFather {
        }
    }
}
