/*
 * Integer error codes for data failures, declared inside an annotation type, so each one is
 * implicitly public static final.
 */
package com.fendatro.advert.Okhttp;

public @interface DataCode {
    int CODE_JSON_ANALYSIS_ERROR = 10000;

    int CODE_JSON_ERROR = 10010;

    /**
     * {}字符串
     */
    int CODE_JSON_EMPTY = 10011;


    /**
     * 未捕获的异常
     */
    int CODE_UNKNOWN_ERROR = 10022;
}
