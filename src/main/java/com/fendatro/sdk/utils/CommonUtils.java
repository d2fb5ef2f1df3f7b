package com.fendatro.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.fendatro.media.utils.MetaUtils;
import com.fendatro.sdk.net.status.BaseInfo;

/**
 * The game's meta-data (the same lookups as media.utils.MetaUtils), its agent and site ids, and device ids.
 */
public class CommonUtils {

    /** The SDK build number sent as sdk_version_code. */
    private static final int SDK_VERSION_INT = 192;

    private static String uuid;

    private static long lastClickTime;

    public static boolean getBooleanFromMateData(Context ctx, String key) {
        return MetaUtils.getBooleanFromMateData(ctx, key);
    }

    public static boolean getBooleanFromMateData(Context ctx, String key, boolean defaultValue) {
        return MetaUtils.getBooleanFromMateData(ctx, key, defaultValue);
    }

    public static int getIntFromMateData(Context ctx, String key) {
        return MetaUtils.getIntFromMateData(ctx, key);
    }

    /**
     * "" when the key is missing; a number given in the manifest is returned as its text.
     */
    public static String getStringFromMateData(Context ctx, String key) {
        return MetaUtils.getStringFromMateData(ctx, key);
    }

    /** The channel's agent id (meta-data FENDATRO_AGENT_ID). */
    public static String getAgentId(Context ctx) {
        return getStringFromMateData(ctx, "FENDATRO_AGENT_ID");
    }

    /** The channel's site id (meta-data FENDATRO_SITE_ID). */
    public static String getSiteId(Context ctx) {
        return getStringFromMateData(ctx, "FENDATRO_SITE_ID");
    }

    /** The agent id the package was built with (meta-data FENDATRO_PACK_AGENT_ID, else the agent id). */
    public static String getPackageAgentId(Context ctx) {
        String id = getStringFromMateData(ctx, "FENDATRO_PACK_AGENT_ID");
        return TextUtils.isEmpty(id) ? getAgentId(ctx) : id;
    }

    /** The site id the package was built with (meta-data FENDATRO_PACK_SITE_ID, else the site id). */
    public static String getPackageSiteId(Context ctx) {
        String id = getStringFromMateData(ctx, "FENDATRO_PACK_SITE_ID");
        return TextUtils.isEmpty(id) ? getSiteId(ctx) : id;
    }

    public static int getSdkVersionInt() {
        return SDK_VERSION_INT;
    }

    public static void setUuid(String id) {
        uuid = id;
    }

    /**
     * The device id sent to the server: the one set by setUuid (cloud game), else the Android id.
     */
    public static String getDeviceParams(Context ctx) {
        return TextUtils.isEmpty(uuid) ? getAndroidId(ctx) : uuid;
    }

    /**
     * The device's IMEI as the SDK knows it (cloud game), else the Android id.
     */
    public static String getImei(Context ctx) {
        return TextUtils.isEmpty(BaseInfo.gImei) ? getAndroidId(ctx) : BaseInfo.gImei;
    }

    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAppName(Context ctx) {
        return String.valueOf(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
    }

    public static boolean isAppInstalled(Context ctx, String packageName) {
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the previous call was less than ms ago.
     */
    public static synchronized boolean isFastDoubleClick(int ms) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < ms;
        lastClickTime = now;
        return fast;
    }
}
