/*
 * Models the order answer as an info bean with order id, notify URL, payment option strings and a
 * nested discount; all fields have getters only, and any may be null when the response omits it.
 */
package com.fendatro.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * The order made by get_oi: order id, notify URL, the payment ways offered and the discount.
 */
public class PayOrderResult extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String oi;
        private String ntfUrl;
        private List<String> data_options;
        private DiscountBean discount;

        public String getOi() {
            return oi;
        }

        public String getNtfUrl() {
            return ntfUrl;
        }

        public List<String> getData_options() {
            return data_options;
        }

        public DiscountBean getDiscount() {
            return discount;
        }
    }

    /**
     * Serializable, unlike InfoBean, so the discount alone can go through Java serialization, such
     * as an Intent extra.
     */
    public static class DiscountBean implements Serializable {
        private int has_discount;
        private String discount_label;
        /**
         * A String, not a number, so arithmetic on it needs a parse first.
         */
        private String after_discount_money;

        public int getHas_discount() {
            return has_discount;
        }

        public String getDiscount_label() {
            return discount_label;
        }

        public String getAfter_discount_money() {
            return after_discount_money;
        }
    }
}
