/*
 * Server stand-in routes of ConnectSDK's own requests (see {@link StubServer}): the game-package version check.
 * The newest package is the setting latest_version_code (none by default), offered from update_url.
 */
package com.fendatro.stub;

class ConnectRoutes {

    static void register(StubServer server) {
        server.on("/mpsw/api.php", "check_version", request -> {
            long latest = Long.parseLong(server.setting("latest_version_code", "0"));
            long sent = Long.parseLong(request.params.getOrDefault("version_code", "0"));
            int update = latest > sent ? 1 : 0;
            return StubServer.Response.json("{\"ret\":1,\"msg\":\"ok\",\"info\":{\"update\":" + update
                    + ",\"force\":" + server.setting("update_force", "0")
                    + ",\"url\":\"" + server.setting("update_url", "") + "\",\"version_name\":\""
                    + server.setting("latest_version_name", "") + "\",\"content\":\"新版本已上线\"}}");
        });
    }
}
