/*
 * Stand-in for the wft mini-program pay library's request bean, which no registry serves: the mini-program order
 * handed to {@link com.commom.paywftlibrary.WftPayManager#payXcx}.
 */
package com.commom.paywftlibrary.bean;

import java.io.Serializable;

public class RequestParm implements Serializable {

    private String appId;
    private String programId;
    private String tokenId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getTokenId() {
        return tokenId;
    }
}
