/*
 * Carries the customer-service contacts answer: BaseData holds the envelope and getInfo returns
 * the info bean unchanged, or null when nothing filled it. The bean's five strings have only
 * getters, so their values come solely from whatever writes the fields.
 */
package com.fendatro.sdk.model;

/**
 * The customer-service contacts.
 */
public class KfResult extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String pyq_url;
        private String kfq;
        private String kft;
        private String contactURL;
        private String kfq_url;

        public String getPyq_url() {
            return pyq_url;
        }

        public String getKfq() {
            return kfq;
        }

        public String getKft() {
            return kft;
        }

        public String getContactURL() {
            return contactURL;
        }

        public String getKfq_url() {
            return kfq_url;
        }
    }
}
