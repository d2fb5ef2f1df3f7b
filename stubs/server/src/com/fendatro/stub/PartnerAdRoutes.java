package com.fendatro.stub;

/**
 * Server stand-in routes for the partner ad networks (see {@link StubServer}); not the real services.
 * <ul>
 * <li>{@link #partnerConfig} gives the partner part of the ad configuration ({@code do=getAndAdConfigV2} and
 * {@code do=getAdSiteConfigV2}) that setting {@code ads} names: {@code chuanshanjia}, {@code top_on} or
 * {@code to_bid} (two sites, reward and interstitial, with different prices).</li>
 * <li>{@code /partner/placement?network=&app=&id=} is the partner network's side, asked by the partner SDK
 * stand-ins when they load: it answers fill and eCPM of the placement from the same configuration. Setting
 * {@code partner_fail} (a network name or {@code all}) makes it answer no fill with code {@code partner_code}
 * (default 20001; 40021 is the forbid code); setting {@code ecpm:<site_id>} overrides a placement's price.</li>
 * </ul>
 */
class PartnerAdRoutes {

    /** network, app id, app name, app ad_params; then sites: site_id, code_id, video_type, ad_params, eCPM. */
    private static final String[][][] NETWORKS = {
            {{"chuanshanjia", "5300101", "fendatro", "{}"},
                    {"102300501", "", "reward", "{}", "0"}},
            {{"top_on", "a62b013be01931", "fendatro", "{\"appkey\":\"c3d0d2a9a9d451b07e62b509659f7c97\"}"},
                    {"b62b0140a5d1a6", "f62b0141e3c7f1", "reward", "{\"scene\":\"f62b0141e3c7f1\"}", "0"}},
            {{"to_bid", "16990", "fendatro", "{}"},
                    {"2561500810", "", "reward", "{}", "15.00"},
                    {"2561500811", "", "interstitial", "{}", "9.50"}},
    };

    static void register(StubServer server) {
        server.on("/partner/placement", null, request -> StubServer.Response.json(placement(server,
                request.param("network"), request.param("id"))));
    }

    /**
     * The members {@code "ad_list":[...],"site_list":[...]} of the partner configuration that setting {@code ads}
     * names, or null when it names no partner network (the own ads' floor list is the caller's).
     */
    static String partnerConfig(StubServer server) {
        String[][] network = network(server.setting("ads", ""));
        if (network == null) {
            return null;
        }
        String[] app = network[0];
        StringBuilder sites = new StringBuilder();
        for (int i = 1; i < network.length; i++) {
            String[] site = network[i];
            sites.append(i > 1 ? "," : "").append("{\"id\":\"").append(900 + i).append("\",\"ad_type\":\"").append(app[0])
                    .append("\",\"ad_appid\":\"").append(app[1]).append("\",\"site_id\":\"").append(site[0])
                    .append("\",\"code_id\":\"").append(site[1]).append("\",\"video_type\":\"").append(site[2])
                    .append("\",\"had_reward\":\"1\",\"remarks\":\"").append(app[0]).append(' ').append(site[2])
                    .append("\",\"ad_params\":").append(quote(site[3])).append('}');
        }
        return "\"ad_list\":[{\"id\":\"90\",\"game_id\":\"1\",\"ad_type\":\"" + app[0] + "\",\"ad_appid\":\"" + app[1]
                + "\",\"ad_app_name\":\"" + app[2] + "\",\"ad_params\":" + quote(app[3]) + "}],\"site_list\":[" + sites + "]";
    }

    private static String placement(StubServer server, String networkName, String siteId) {
        String[][] network = network(networkName);
        String fail = server.setting("partner_fail", "");
        if (network != null && !fail.equals(networkName) && !fail.equals("all")) {
            for (int i = 1; i < network.length; i++) {
                if (network[i][0].equals(siteId)) {
                    return "{\"ret\":1,\"fill\":true,\"ecpm\":\"" + server.setting("ecpm:" + siteId, network[i][4])
                            + "\",\"reward\":true}";
                }
            }
        }
        return "{\"ret\":1,\"fill\":false,\"code\":" + Integer.parseInt(server.setting("partner_code", "20001"))
                + ",\"msg\":\"no fill\"}";
    }

    private static String[][] network(String name) {
        for (String[][] network : NETWORKS) {
            if (network[0][0].equals(name)) {
                return network;
            }
        }
        return null;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
