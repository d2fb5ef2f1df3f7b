package com.fendatro.sdk;

import android.app.Activity;

import com.fendatro.connect.ConnectSDK;

/**
 * Account calls the SDK's own screens make on the game's behalf.
 */
public class API {

    private static final API instance = new API();

    public static API getInstance() {
        return instance;
    }

    /**
     * Logs the user out the way the game's own logout does; the game hears onLogoutResult.
     */
    public void logout(Activity activity) {
        ConnectSDK.getInstance().sdkLogout(activity);
    }
}
