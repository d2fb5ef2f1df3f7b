package com.fendatro.ad;

import com.fendatro.advert.common.sdk.MacroGolbalParameters;

/**
 * Puts the game SDK's values (trace id, session, site and package ids) into the global macros the ad URLs use.
 */
public class AdPamramJecter {

    private static AdPamramJecter instance;

    public static synchronized AdPamramJecter getInstance() {
        if (instance == null) {
            instance = new AdPamramJecter();
        }
        return instance;
    }

    /** A null value is kept as "". */
    public void injectToMarcroGlobalParams(String key, String value) {
        MacroGolbalParameters.create().get().put(key, value == null ? "" : value);
    }
}
