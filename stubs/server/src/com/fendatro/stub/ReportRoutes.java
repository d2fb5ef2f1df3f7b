/*
 * Server stand-in routes of the heartbeat and log reporting (see {@link StubServer}): heartbeat, event log upload,
 * custom data and messages, YiDun check. Everything received is kept by the server ({@code received}).
 * Settings: {@code report.msg_id} / {@code report.custom_id} (id of the newest message / customer-service reply,
 * default 0), {@code report.yidun_action} (action the YiDun check answers: "", "logout" or "exit").
 */
package com.fendatro.stub;

class ReportRoutes {

    /** The game SDK's base API path (HttpUtils.postBASE_URL), where do=yidunCheck / yidunUpLog go. */
    static final String API_PATH = "/mpsw/api.php";

    static void register(StubServer server) {
        server.on("/sdk/heart", null, r -> StubServer.Response.json(
                r.param("hToken") == null ? "{\"ret\":0,\"msg\":\"no token\"}" : "{\"ret\":1,\"msg\":\"ok\"}"));
        server.on("/sdk/up_log/info", null, r -> StubServer.Response.json("{\"ret\":1,\"msg\":\"ok\"}"));
        server.on("/api/index.php", null, r -> {
            if (!"getCustomData".equals(r.param("a"))) {
                return new StubServer.Response(404, "text/plain", "no route".getBytes());
            }
            long maxId = parse(r.param("max_id"));
            long msgId = parse(server.setting("report.msg_id", "0"));
            long customId = parse(server.setting("report.custom_id", "0"));
            return StubServer.Response.json("{\"ret\":1,\"msg\":\"ok\",\"info\":{\"max_id\":" + Math.max(maxId, Math.max(msgId, customId))
                    + ",\"msg\":" + (msgId > maxId ? 1 : 0) + ",\"custom\":" + (customId > maxId ? 1 : 0) + "}}");
        });
        server.on(API_PATH, "yidunCheck", r -> {
            String token = r.param("token");
            if (token == null || token.isEmpty()) {
                return StubServer.Response.json("{\"ret\":0,\"msg\":\"token missing\"}");
            }
            String action = server.setting("report.yidun_action", "");
            String taskId = Integer.toHexString(token.hashCode());
            return StubServer.Response.json("{\"ret\":1,\"msg\":\"ok\",\"requestId\":\"" + taskId + "\",\"info\":{"
                    + "\"check_info\":{\"taskId\":\"" + taskId + "\",\"riskLevel\":" + (action.isEmpty() ? 0 : 3) + "},"
                    + "\"action_info\":{\"task_id\":\"" + taskId + "\",\"action\":\"" + action + "\",\"msg\":\""
                    + (action.isEmpty() ? "" : "检测到异常，请重新登录") + "\"}},\"lists\":[]}");
        });
        server.on(API_PATH, "yidunUpLog", r -> StubServer.Response.json("{\"ret\":1,\"msg\":\"ok\"}"));
    }

    private static long parse(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
