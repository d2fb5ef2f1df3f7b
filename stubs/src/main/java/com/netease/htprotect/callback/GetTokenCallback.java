package com.netease.htprotect.callback;

import com.netease.htprotect.result.AntiCheatResult;

/** Stand-in for YiDun HTProtect's token callback. */
public interface GetTokenCallback {
    void onResult(AntiCheatResult result);
}
