/*
 * Reads the game's two keys from the manifest meta-data of the Application held by ContextHolder,
 * fresh on every call.
 */
package com.fendatro.advert.common.sdk;

import com.fendatro.advert.common.ContextHolder;
import com.fendatro.media.utils.MetaUtils;

/**
 * The game's keys from the host's manifest meta-data FENDATRO_APP_KEY and FENDATRO_GAME_ID.
 */
public class AppInfo {

    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo create() {
        return INSTANCE;
    }

    public String getFendatroAppKey() {
        return meta("FENDATRO_APP_KEY");
    }

    public String getFendatroGameId() {
        return meta("FENDATRO_GAME_ID");
    }

    private String meta(String key) {
        // Before ContextHolder has an Application, both keys read as an empty string rather than
        // failing.
        return ContextHolder.getContext() == null ? "" : MetaUtils.getStringFromMateData(ContextHolder.getContext(), key);
    }
}
