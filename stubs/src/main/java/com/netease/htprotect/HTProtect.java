/*
 * Stand-in for NetEase YiDun's anti-cheat library (HTProtect), which no registry serves: hands out a
 * fresh token for a business id on its own thread (code 200), or refuses an empty business id.
 */
package com.netease.htprotect;

import com.netease.htprotect.callback.GetTokenCallback;
import com.netease.htprotect.result.AntiCheatResult;

import java.util.UUID;

public class HTProtect {

    public static void getTokenAsync(final int timeout, final String businessId, final GetTokenCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AntiCheatResult result = new AntiCheatResult();
                if (businessId == null || businessId.isEmpty()) {
                    result.code = AntiCheatResult.SEND_FAILED;
                } else {
                    result.code = AntiCheatResult.OK;
                    result.token = businessId + "-" + UUID.randomUUID();
                }
                callback.onResult(result);
            }
        }, "HTProtect").start();
    }
}
