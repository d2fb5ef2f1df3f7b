package com.fendatro.heartmodule;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.model.Initialation;

import java.util.HashMap;
import java.util.Map;

public class HeartManage {
    /**
     * 数据设置给心跳模块
     */
    public  void reSetHeartData(Initialation initialation){
        // Copies the heartbeat settings from the init response into the keys setData reads.
        // getConfig and getYidun_config must be non-null. LogReportSDK.setData casts
        // appsInfo_time to Long and the other keys to Integer, so the getters' boxed types must
        // match.
        // Without the init config (the domain step failed) the reporter keeps its own settings.
        if (initialation == null || initialation.getInfo() == null) {
            return;
        }
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("heart_time", initialation.getInfo().getHeart_time());
        mapData.put("use_heart", initialation.getInfo().getUse_heart());
        mapData.put("appsInfo_time", initialation.getInfo().getCheck_info_time());
        mapData.put("heart_custom_status", initialation.getInfo().getConfig().getSCus());
        mapData.put("heart_message_status", initialation.getInfo().getConfig().getMCus());
        mapData.put("use_yidun_status", initialation.getInfo().getYidun_config().getStatus());
        mapData.put("yidun_time", initialation.getInfo().getYidun_config().getIn_game_poll_time());
        LogReportUtils.getDefault().setData(mapData);
    }
}
