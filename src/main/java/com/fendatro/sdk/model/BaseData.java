package com.fendatro.sdk.model;

/**
 * The envelope every response of the game SDK's servers carries (ret: 1 = success, msg); the same envelope as the
 * ad requests', so the game SDK's requests run on the media request stack.
 */
public class BaseData extends com.fendatro.advert.common.net.model.BaseData {
}
