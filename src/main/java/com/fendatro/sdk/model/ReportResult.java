package com.fendatro.sdk.model;

public class ReportResult extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /** 1 = the game is activated on this device. */
        private int success;

        public int getSuccess() {
            return success;
        }
    }
}
