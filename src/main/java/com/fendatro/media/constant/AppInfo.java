/*
 * Lazily loads the app key and game id through MetaUtils.getStringFromMateData, using
 * WzAdwords.application, and caches each in its own static field. Each getter returns the cached
 * value unless that value is null or empty; in that case it looks the key up again and stores the
 * result.
 */
package com.fendatro.media.constant;

import android.text.TextUtils;

import com.fendatro.media.WzAdwords;
import com.fendatro.media.utils.MetaUtils;

/**
 * 游戏内必要信息数据
 * 必要信息可在manifest中配置
 */
public class AppInfo {

    //-----游戏内平台数据配置常量----
    private static final String FENDATRO_APP_KEY = "FENDATRO_APP_KEY";//玩子后台新增应用中的app_key
    private static final String FENDATRO_GAME_ID = "FENDATRO_GAME_ID";//玩子后台新增应用中的game_id

    /**
     * 必须配置，在应用根builder.gradle中后面新增
     * //多渠道打包
     * flavorDimensions "AppInfo"
     * productFlavors {
     *
     *     product_fendatro{
     *         manifestPlaceholders = [FENDATRO_APP_KEY : "xxxxxxxxxxxxxx", FENDATRO_GAME_ID : "xxxxxxxx"]
     *     }
     * }
     */
    private static String fendatroAppKey;
    private static String fendatroGameId;

    public static String getFendatroAppKey() {
        // A lookup that yields null or an empty string is stored but still counts as empty, so the
        // next call looks it up again.
        if (!TextUtils.isEmpty(fendatroAppKey)) {
            return fendatroAppKey;
        }
        fendatroAppKey = MetaUtils.getStringFromMateData(WzAdwords.application,FENDATRO_APP_KEY);
        return fendatroAppKey;
    }

    public static String getFendatroGameId() {
        if (!TextUtils.isEmpty(fendatroGameId)) {
            return fendatroGameId;
        }
        fendatroGameId = MetaUtils.getStringFromMateData(WzAdwords.application,FENDATRO_GAME_ID);
        return fendatroGameId;
    }

}
