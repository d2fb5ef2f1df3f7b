package com.fendatro.plugin;

import android.app.Activity;

import com.fendatro.SDK;
import com.fendatro.sdk.log.Log;

/**
 * The hook for a channel's own login (used when the package is not the SDK's own channel). This build carries no
 * channel SDK, so each call reports the channel as unavailable through the SDK's usual results.
 */
public class UserPlugin {

    private static UserPlugin instance;

    public static synchronized UserPlugin getInstance() {
        if (instance == null) {
            instance = new UserPlugin();
        }
        return instance;
    }

    /** Init of the channel: fails (code 2) without a channel SDK. */
    public void init(Activity activity) {
        Log.e("no channel SDK in this package");
        SDK.getInstance().onResult(2, "channel init fail");
    }

    /** Login through the channel: fails (no user) without a channel SDK. */
    public void login() {
        SDK.getInstance().onLoginResult(null, true);
    }

    public void logout() {
        SDK.getInstance().onResult(8, "logout success");
    }

    public void exit() {
        SDK.getInstance().onResult(34, "exit success");
    }

    public void startGameCenter(String channelId) {
        Log.e("channel " + channelId + " has no game center");
    }

    /** Whether the channel handles a call itself ("exit"): none without a channel SDK. */
    public boolean isSupport(String method) {
        return false;
    }
}
