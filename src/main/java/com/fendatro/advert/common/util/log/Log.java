package com.fendatro.advert.common.util.log;

/**
 * The ad code's log: the same as the media log ({@link com.fendatro.media.utils.Log}).
 */
public class Log extends com.fendatro.media.utils.Log {
}
