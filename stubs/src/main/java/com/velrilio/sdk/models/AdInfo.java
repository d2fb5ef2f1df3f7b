// Stand-in for the ToBid (WindMill) ad SDK's info on a loaded ad (not the real SDK): only the members this SDK calls.
package com.velrilio.sdk.models;

public class AdInfo {

    private final String eCPM;

    public AdInfo(String eCPM) {
        this.eCPM = eCPM;
    }

    public String geteCPM() {
        return eCPM;
    }
}
