package com.fendatro.sdk.model;

/**
 * What SDK.onResult(36, message) hands to the game through SDKCallBack.onExtension.
 */
public class ExtensionBean {

    private String channelId;
    private String message;

    public ExtensionBean(String channelId, String message) {
        this.channelId = channelId;
        this.message = message;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getMessage() {
        return message;
    }
}
