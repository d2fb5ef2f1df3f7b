package com.fendatro.reporter.constant;

public class ReporterConstant {
    /** True until the first custom-data answer of this login gives the max_id to start from. */
    public static boolean isCurrentLifeFirstMax_id = true;
}
