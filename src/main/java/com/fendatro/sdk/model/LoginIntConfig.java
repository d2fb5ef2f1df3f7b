/*
 * Models the post-login configuration as nested beans: getData gives a DataBean whose scalar
 * fields, activity bean and operation list are read through getters only. Nothing here writes the
 * fields, so each level may be null apart from the imei list, and callers must check the data
 * bean, activity_data and operation_list before descending.
 */
package com.fendatro.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The per-user configuration fetched after login (loginInitConfig): its payload is under "data", not "info".
 */
public class LoginIntConfig extends BaseData {

    private DataBean data;

    /**
     * Returns null when the response had no data object; callers must check before reading any
     * nested bean.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int, so an absent status reads as 0; the activity's own status below is a String.
         */
        private int activity_status;
        private ActivityDataBean activity_data;
        private int work_feedback_status;
        private String work_feedback_url;
        /**
         * Starts as an empty list, so getInternal_imeis returns an empty list rather than null
         * unless the field is overwritten with null; operation_list has no such default.
         */
        private List<String> internal_imeis = new ArrayList<>();
        private List<Operation> operation_list;

        public int getActivity_status() {
            return activity_status;
        }

        public ActivityDataBean getActivity_data() {
            return activity_data;
        }

        public int getWork_feedback_status() {
            return work_feedback_status;
        }

        public String getWork_feedback_url() {
            return work_feedback_url;
        }

        public List<String> getInternal_imeis() {
            return internal_imeis;
        }

        public List<Operation> getOperation_list() {
            return operation_list;
        }

        public static class ActivityDataBean {
            private String status;
            /**
             * sdk_show_type and status are Strings here while BaseInfo keeps int fields of the
             * same names, so copying them across needs a parse.
             */
            private String sdk_show_type;
            private String url;
            private String logo_url_big;
            private String logo_url_big_red;
            private String logo_url_small;
            private String logo_url_small_red;
            private String logo_name;
            private String type;

            public String getStatus() {
                return status;
            }

            public String getSdk_show_type() {
                return sdk_show_type;
            }

            public String getUrl() {
                return url;
            }

            public String getLogo_url_big() {
                return logo_url_big;
            }

            public String getLogo_url_big_red() {
                return logo_url_big_red;
            }

            public String getLogo_url_small() {
                return logo_url_small;
            }

            public String getLogo_url_small_red() {
                return logo_url_small_red;
            }

            public String getLogo_name() {
                return logo_name;
            }

            public String getType() {
                return type;
            }
        }

        /** One entry of the customer-service page; open_type "1" opens url inside the SDK. */
        public static class Operation {
            private String name;
            private String memo;
            private String url;
            private String open_type;

            public String getName() {
                return name;
            }

            public String getMemo() {
                return memo;
            }

            public String getUrl() {
                return url;
            }

            public String getOpen_type() {
                return open_type;
            }
        }
    }
}
