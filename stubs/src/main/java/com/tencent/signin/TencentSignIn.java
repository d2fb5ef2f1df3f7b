/*
 * Stand-in for the WeChat / QQ sign-in service (not the real SDK). The device's signed-in user authorizes at once;
 * the authorization code is "<user id>:<nonce>", so the SDK's server stand-in maps one user to one account.
 */
package com.tencent.signin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class TencentSignIn {

    public interface Listener {
        void onCode(String code);
    }

    public static void authorize(Context context, String appId, Listener listener) {
        SharedPreferences sp = context.getSharedPreferences("tencent_signin_standin", Context.MODE_PRIVATE);
        String user = sp.getString(appId, null);
        if (user == null) {
            user = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(appId, user).apply();
        }
        listener.onCode(user + ":" + UUID.randomUUID().toString().substring(0, 8));
    }
}
