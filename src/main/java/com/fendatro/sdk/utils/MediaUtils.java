package com.fendatro.sdk.utils;

import android.content.Context;

/**
 * Whether the game runs in a Jrtt (cloud game) package: meta-data FENDATRO_JRTT.
 */
public class MediaUtils {

    public static boolean isJrtt(Context context) {
        return CommonUtils.getBooleanFromMateData(context, "FENDATRO_JRTT");
    }
}
