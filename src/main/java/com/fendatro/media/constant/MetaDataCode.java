/*
 * Holds one public meta-data key string, equal to its own name.
 */
package com.fendatro.media.constant;

/**
 * meta_data编码
 */

public class MetaDataCode {

    public static String FENDATRO_SKIP_ADVERT_REWARD="FENDATRO_SKIP_ADVERT_REWARD";
}
