/*
 * Groups fixed codes and messages into nested classes: ad show and load codes, a success or fail
 * result flag, error codes, and error message keys.
 */
package com.fendatro.media.status;

public class Status {
    /**
     * Show codes are digit strings. ToBidDispatcher parses them with Integer.valueOf where an int
     * is needed, so each must stay a valid integer.
     */
    public static class AdShowCode {
        public static final String LOAD_SUCCESS = "10001";
        public static final String LOAD_FAIL = "10002";
        public static final String SHOW_SUCCESS = "10003";
        public static final String SHOW_FAIL = "10004";
        public static final String SHOW_SKIP = "10005";
    }


    public static class AdShowResult {
        public static final String SUCCESS = "1";
        public static final String FAIL = "0";
    }

    /**
     * 异常码
     */
    public static class ErrorCode {
        /**
         * Error codes are ints, unlike the string show codes above.
         */
        public static final int CUSTOMIZE_ERROR_CODE = 100000;
        public static final int SIMULATOR_NOT_SUPPORT = 100001;
    }

    /**
     * Each message constant carries the same name as the error code it pairs with.
     */
    public static class ErrorMsg {
        public static final String CUSTOMIZE_ERROR_MSG = "CUSTOMIZE_ERROR_MSG";
        public static final String SIMULATOR_NOT_SUPPORT = "SIMULATOR_NOT_SUPPORT";
    }
}
