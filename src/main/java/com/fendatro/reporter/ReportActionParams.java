package com.fendatro.reporter;

public class ReportActionParams {
    public static class Value {
        /** Seconds since the epoch. */
        public static long getCurrentTime() {
            return System.currentTimeMillis() / 1000;
        }
    }
}
