package com.fendatro.reporter.async.task;

import com.fendatro.reporter.ReportAssemble;
import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.constant.ReporterConstant;
import com.fendatro.reporter.util.Logger;
import com.fendatro.reporter.util.ReportUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks for the custom-service replies and messages newer than max_id (0 for the first ask after a
 * login) and hands the answer to the observers.
 */
public class CustomerAndMsgTask implements Runnable {
    @Override
    public void run() {
        if (Reporter.getGameParam() == null || Reporter.getGameParam().getGameParams() == null) {
            return;
        }
        ReportAssemble assemble = TaskMaker.getInstance().getReportAssemble();
        HashMap<String, String> params = new HashMap<>(Reporter.getGameParam().getGameParams());
        params.put("max_id", String.valueOf(ReporterConstant.isCurrentLifeFirstMax_id ? 0 : assemble.getMax_id()));
        String result = ReportUtil.post(assemble.getUrlConfig().getCustomerAndMsgUrl(), params);
        if (result == null) {
            return;
        }
        try {
            JSONObject info = new JSONObject(result).optJSONObject("info");
            if (info != null && info.has("max_id")) {
                assemble.setMax_id(info.optLong("max_id"));
                ReporterConstant.isCurrentLifeFirstMax_id = false;
            }
        } catch (Exception e) {
            Logger.e("CustomerAndMsgTask " + e);
        }
        Reporter.getBusObserver().onDataArrived("customMsg", result);
    }
}
