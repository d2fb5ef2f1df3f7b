/*
 * Holds the data for YiDun reporting: a UserExtraData, a business id and a login type, each set
 * through its setter. Reporter keeps one instance, and onYidunLine queues YiDun work only once it
 * is non-null.
 */
package com.fendatro.reporter;

import com.fendatro.UserExtraData;

public class YiDunParam {
    private UserExtraData extraData;
    private String busnissId;
    private String loginType;

    public void setExtraData(UserExtraData extraData) {
        this.extraData = extraData;
    }

    public void setBusnissId(String busnissId) {
        this.busnissId = busnissId;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getBusnissId() {
        return busnissId;
    }

    public UserExtraData getExtraData() {
        return extraData;
    }

    public String getLoginType() {
        return loginType;
    }
}
