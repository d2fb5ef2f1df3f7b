/*
 * Builds, on the first getGameParams call, the map of app, channel and device fields that Reporter
 * sends with its reports, and returns that same map on every later call. Values that can change
 * later, such as network type or free disk space, stay as they were first read.
 */
package com.fendatro.logreport.heartbeat;

import com.fendatro.reporter.DeviceUtil;
import com.fendatro.reporter.IGameParam;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;

import java.util.HashMap;

public class GameParam implements IGameParam {
    private HashMap<String, String> gameParams;

    @Override
    public HashMap<String, String> getGameParams() {
        if (gameParams != null) {
            return gameParams;
        }
        gameParams = new HashMap<String, String>();
        gameParams.put("appid", BaseInfo.gAppId);
        gameParams.put("app_key", BaseInfo.gAppKey);
        // The three SDK version keys carry the same fixed string, not a value read at runtime.
        gameParams.put("kdVersion", "1.9.2");  //sdk版本
        gameParams.put("sdkversion", "1.9.2");
        gameParams.put("sdkVersionCode", "1.9.2");
        gameParams.put("mtype", BaseInfo.gChannelId);    //渠道ID
        // Needs TaskMaker to already hold the application; LogReportSDK builds this map inside
        // Reporter's init success callback.
        gameParams.put("agent_id", CommonUtils.getAgentId(TaskMaker.getInstance().getApplication()));
        gameParams.put("placeid", CommonUtils.getSiteId(TaskMaker.getInstance().getApplication()));
        gameParams.put("os", DeviceUtil.getOs());
        // Read once and stored under both version and appVersion.
        String version = DeviceUtil.getAppVersionName();
        gameParams.put("version", version); //游戏版本
        gameParams.put("appVersion", version);
        gameParams.put("appName", DeviceUtil.getAppName(TaskMaker.getInstance().getApplication()));
        gameParams.put("appVersionCode", DeviceUtil.getAppVersionCode());
        gameParams.put("devicebrand", DeviceUtil.getDeviceBrand());
        gameParams.put("model", DeviceUtil.getDeviceModel());
        gameParams.put("systemversion", DeviceUtil.getSystemVersion());
        gameParams.put("mnos", DeviceUtil.getNetWordType());//网络类型
        gameParams.put("uuid", DeviceUtil.getUUID(TaskMaker.getInstance().getApplication()));
        gameParams.put("memory", DeviceUtil.getMemoy());    //内存
        gameParams.put("cpu_name", DeviceUtil.getCpuHardWare());
        gameParams.put("cpu_count", String.valueOf(DeviceUtil.getCpuCount()));
        gameParams.put("cpu_max_frequency", DeviceUtil.getCpuMaxFrequency());
        gameParams.put("disk_size", DeviceUtil.getDiskSize());
        gameParams.put("remain_disk_size", DeviceUtil.getRemainDiskSize());
        gameParams.put("resolution", DeviceUtil.getResolution());    //分辨率
        return gameParams;
    }
}
