package com.fendatro.sdk.model;

/**
 * Built from the pmd response: the notice shown as a marquee in the pay dialog.
 */
public class PmdResult extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private String title;

        public String getTitle() {
            return title;
        }
    }
}
