// Stand-in for the ToBid (WindMill) ad SDK's interstitial request (not the real SDK): only the members this SDK calls.
package com.velrilio.sdk.interstitial;

import java.util.Map;

public class WMInterstitialAdRequest {

    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;

    public WMInterstitialAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public String getPlacementId() {
        return placementId;
    }
}
