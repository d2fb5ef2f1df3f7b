/*
 * Its only value is the int info.adult, read through getAdult.
 */
package com.fendatro.sdk.model;

/**
 * The real-name check answer.
 */
public class FcmData extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int adult;

        public int getAdult() {
            return adult;
        }
    }
}
