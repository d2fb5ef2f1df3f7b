/*
 * Stand-in for the TapTap sign-in service (not the real SDK). The device's signed-in user authorizes at once and
 * answers a key id (stable for that user) and a fresh MAC key.
 */
package com.taptap.signin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class TapSignIn {

    public interface Listener {
        void onSuccess(String kid, String macKey);
    }

    public static void login(Context context, String clientId, Listener listener) {
        SharedPreferences sp = context.getSharedPreferences("taptap_signin_standin", Context.MODE_PRIVATE);
        String kid = sp.getString(clientId, null);
        if (kid == null) {
            kid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(clientId, kid).apply();
        }
        listener.onSuccess(kid, UUID.randomUUID().toString().replace("-", ""));
    }
}
