/*
 * Reads sessionid at the top level of the answer, beside the BaseData fields, not under info.
 */
package com.fendatro.sdk.model;

public class RegSucResult extends BaseData {

    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
