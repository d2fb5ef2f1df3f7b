/*
 * Holds the parsed reply of the yidunCheck request, which YiDunTask gets through its Callback
 * typed with this class. InfoDTO splits the reply into check_info, the detection detail, and
 * action_info, the task id, action and message the client acts on. YiDunTask reads only
 * action_info, through getInfo().getActionInfo().
 */
package com.fendatro.reporter.model;

import com.fendatro.sdk.model.BaseData;

import java.util.List;

public class YiDunCheck extends BaseData {

    private String requestId;
    private InfoDTO info;
    private List<?> lists;

    public InfoDTO getInfo() {
        return info;
    }

    public static class InfoDTO {

        private CheckInfoDTO check_info;
        private ActionInfoDTO action_info;

        public void setCheck_info(CheckInfoDTO check_info) {
            this.check_info = check_info;
        }

        public void setAction_info(ActionInfoDTO action_info) {
            this.action_info = action_info;
        }

        public ActionInfoDTO getActionInfo() {
            return action_info;
        }

        public CheckInfoDTO getCheckInfo() {
            return check_info;
        }

        public static class CheckInfoDTO {
            /**
             * The lists have no element type (List<?>), so a reader must cast or check each
             * element.
             */
            private List<?> matchedCustomRules;
            private String taskId;
            private List<?> matchedRules;
            private List<?> hitInfos;
            private Integer riskLevel;
            private String sdkRespData;

            public List<?> getMatchedCustomRules() {
                return matchedCustomRules;
            }

            public String getTaskId() {
                return taskId;
            }

            public List<?> getMatchedRules() {
                return matchedRules;
            }

            public List<?> getHitInfos() {
                return hitInfos;
            }

            public Integer getRiskLevel() {
                return riskLevel;
            }

            public String getSdkRespData() {
                return sdkRespData;
            }


        }

        /**
         * task_id is sent back to yidunUpLog, action picks the dialog in YiDunTask ("logout" or
         * "exit"), and msg is the dialog text.
         */
        public static class ActionInfoDTO {

            private String task_id;
            private String action;
            private String msg;

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public void setTask_id(String task_id) {
                this.task_id = task_id;
            }

            public void setAction(String action) {
                this.action = action;
            }

            /**
             * Sets the same msg field as setMsg, so whichever of the two is called last decides
             * the value.
             */
            public void setMsgX(String msg) {
                this.msg = msg;
            }

            public String getAction() {
                return action;
            }

            public String getMsg() {
                return msg;
            }

            public String getTask_id() {
                return task_id;
            }
        }
    }
}
