// Stand-in for YiDun HTProtect's result: a code (200 = token given) and the token.
package com.netease.htprotect.result;

public class AntiCheatResult {
    public static final int OK = 200;
    public static final int SEND_FAILED = 201;
    public int code;
    public String token;
}
