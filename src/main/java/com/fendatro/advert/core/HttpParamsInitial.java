/*
 * Registers the provider of common parameters that HttpUtils attaches to requests. Each time
 * HttpUtils asks, the listener builds a new map from app identity, a time-based signature, SDK
 * user info, hardware details and device state read from the Context. setAndFillterNull stores
 * null values as empty strings, so every key in the list is present. initHttpParams must run
 * before requests that rely on these values, and ContextHolder must already hold a Context.
 */
package com.fendatro.advert.core;

import android.content.Context;

import com.fendatro.advert.common.ContextHolder;
import com.fendatro.advert.common.sdk.AppInfo;
import com.fendatro.advert.common.sdk.SdkUserInfo;
import com.fendatro.advert.common.util.CommonUtils;
import com.fendatro.advert.common.util.HardWareUtil;
import com.fendatro.advert.common.util.MD5;
import com.fendatro.advert.common.util.MobileInfoUtil;
import com.fendatro.advert.common.util.SystemUtil;
import com.fendatro.advert.net.http.HttpUtils;

import java.util.IdentityHashMap;
import java.util.Map;

public class HttpParamsInitial {

    public void initHttpParams() {
        HttpUtils.getInstance().setOnCommonParamsListener(new HttpUtils.OnCommonParamsListener() {
            @Override
            public Map<String, String> getCommonParams() {
                Context context = ContextHolder.getContext();
                String appid = AppInfo.create().getFendatroGameId();
                // time is in whole seconds, and sign is the MD5 of the app key followed by that
                // number, so the signature changes every second and must match the "time" sent
                // with it.
                long time = System.currentTimeMillis() / 1000;
                String appkey = AppInfo.create().getFendatroAppKey();
                String sign = MD5.getMD5String(appkey + time);
                // IdentityHashMap matches keys by reference rather than equals; each key here is a
                // distinct literal, so each put adds one entry.
                Map<String, String> map = new IdentityHashMap<>();
                setAndFillterNull(map, "appid", appid);
                setAndFillterNull(map, "time", "" + time);
                setAndFillterNull(map, "sign", sign);
                setAndFillterNull(map, "os", "android");
                setAndFillterNull(map, "sdk_version", SdkUserInfo.provide().getSdk_version());
                setAndFillterNull(map, "devicebrand", HardWareUtil.provide().get("devicebrand"));
                setAndFillterNull(map, "model", HardWareUtil.provide().get("model"));
                setAndFillterNull(map, "system_version", HardWareUtil.provide().get("system_version"));
                setAndFillterNull(map, "mtype", "1");
                setAndFillterNull(map, "uuid", HardWareUtil.provide().get("uuid"));
                setAndFillterNull(map, "phpsessid", SdkUserInfo.provide().getPhpsessid());
                setAndFillterNull(map, "sdk_version_code", SdkUserInfo.provide().getSdk_version_code());
                setAndFillterNull(map, "memory", HardWareUtil.provide().get("memory"));
                setAndFillterNull(map, "cpu_name", HardWareUtil.provide().get("cpu_name"));
                setAndFillterNull(map, "cpu_count", HardWareUtil.provide().get("cpu_count"));
                setAndFillterNull(map, "cpu_max_frequency", HardWareUtil.provide().get("cpu_max_frequency"));
                setAndFillterNull(map, "disk_size", HardWareUtil.provide().get("disk_size"));
                setAndFillterNull(map, "resolution", HardWareUtil.provide().get("resolution"));
                setAndFillterNull(map, "oaid", SdkUserInfo.provide().getmOaid());
                setAndFillterNull(map, "user_id", SdkUserInfo.provide().getUserId());
                setAndFillterNull(map, "user_name", SdkUserInfo.provide().getUserName());
                setAndFillterNull(map, "s_info", SdkUserInfo.provide().getS_info());
                setAndFillterNull(map, "media_site_id", SdkUserInfo.provide().getMedia_site_id());
                setAndFillterNull(map, "pack_agent_id", SdkUserInfo.provide().getPack_agent_id());
                setAndFillterNull(map, "pack_site_id", SdkUserInfo.provide().getPack_site_id());
                setAndFillterNull(map, "ipv4", SdkUserInfo.provide().getIpv4());
                setAndFillterNull(map, "ipv6", SdkUserInfo.provide().getIpv6());
                setAndFillterNull(map,"adward_sdk_version_code",SdkUserInfo.provide().getmWzAdwardVersion());

                // If any call in this block throws, the keys before it are kept, the rest of this
                // block is skipped, and the map is still returned.
                try {
                    setAndFillterNull(map, "game_version_code", CommonUtils.getVersionName(context));
                    setAndFillterNull(map, "app_version", CommonUtils.getVersion(context));
                    setAndFillterNull(map, "mnos", SystemUtil.getNetwordType(context) + "");
                    setAndFillterNull(map, "agent_id", CommonUtils.getAgentId(context));
                    setAndFillterNull(map, "site_id", CommonUtils.getSiteId(context));
                    // Unlike "time", this is the full millisecond clock value.
                    setAndFillterNull(map, "millisecond", String.valueOf(System.currentTimeMillis()));
                    setAndFillterNull(map, "remain_memory", MobileInfoUtil.getRamAvailableMemory(context));
                    setAndFillterNull(map, "remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
                    setAndFillterNull(map, "p_name", context.getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }
        });
    }

    /**
     * Replacing null with "" keeps every key in the map, so the request always carries the full
     * set of parameter names.
     */
    private void setAndFillterNull(Map<String, String> map, String key, String value) {
        if (value == null) {
            map.put(key, "");
        } else {
            map.put(key, value);
        }
    }

}
