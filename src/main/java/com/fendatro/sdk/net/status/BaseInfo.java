package com.fendatro.sdk.net.status;

import android.content.Context;

import com.fendatro.sdk.model.Emulator;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginReturn;

import java.util.ArrayList;
import java.util.List;

/**
 * The game SDK's state: the game's keys, device ids, the init configuration, the last login and the per-user
 * configuration after login.
 */
public class BaseInfo {

    /** The game's Activity given to initSDK (read by reflection in media.WzAdwords). */
    public static Context gContext;

    public static String gAppId;
    public static String gAppKey;
    public static String gChannelId;
    public static String gWXAppId;
    public static String gQQAppId;

    public static String gIdfa;
    public static String gOAId;
    public static String gImei;
    public static String ipv4;
    public static String ipv6;
    public static String media_site_id;
    /** The server session of the current user (login sessionid, or the one a phone-code request returned). */
    public static String tempPhpsessid;
    /** URL-encoded RSA of the device check JSON. */
    public static String gDes;
    public static Emulator emulator;
    public static boolean cloudGame;
    public static String cloud_info;
    public static int targetVersion;
    public static int LOG;

    public static Initialation initialation;
    /** Never null: a login that sets nothing leaves an empty answer. */
    public static LoginReturn loginReturn = new LoginReturn();

    public static String PayType;

    public static int activity_status;
    public static int status;
    public static int sdk_show_type;
    public static String activity_url;
    public static String activity_type;
    public static String logo_url_big;
    public static String logo_url_big_red;
    public static String logo_url_small;
    public static String logo_url_small_red;
    public static String logo_name;
    public static int feedback_status;
    public static String feedback_url;
    /** Refilled in place after each login. */
    public static final List<String> internal_imei = new ArrayList<>();

    public static int isHaveAccountUpgrade;
    public static boolean isCustomRedPoint;
    public static boolean isMsgRedPoint;
}
