package com.fendatro.tabtab.projo;

/**
 * A TapTap sign-in result: the key id and the MAC key the server checks in extAuth.
 */
public class TabTabResp {
    private final String kid;
    private final String macKey;

    public TabTabResp(String kid, String macKey) {
        this.kid = kid;
        this.macKey = macKey;
    }

    public String getKid() {
        return kid;
    }

    public String getMacKey() {
        return macKey;
    }
}
