/*
 * Models the announcement answer: getInfo returns the bean, or null when absent, whose int show
 * decides display and whose url gives the page.
 */
package com.fendatro.sdk.model;

public class NewsResult extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /** 1 = show the announcement at url. */
        private int show;
        private String url;

        public int getShow() {
            return show;
        }

        public String getUrl() {
            return url;
        }
    }
}
