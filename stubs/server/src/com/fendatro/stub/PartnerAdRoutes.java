/*
 * Server stand-in routes for the partner ad networks (see {@link StubServer}); not the real services.
 * <ul>
 * <li>Partner ad configurations, added to the own ads' data ({@link AdRoutes}) under the names the setting
 * {@code ads} picks: {@code chuanshanjia}, {@code top_on}, {@code to_bid} (two sites, reward and interstitial, at
 * different prices). Each has the own floor ad {@code F}. A partner configuration answers all its sites at once
 * (the networks compare their prices); an own one answers one site in turn.</li>
 * <li>{@code /partner/placement?network=&app=&id=}: the partner network's side, asked by the partner SDK stand-ins
 * when they load. It answers fill and eCPM of the placement from the site's configuration. Setting
 * {@code partner_fail} (a network name or {@code all}) makes it answer no fill with code {@code partner_code}
 * (default 20001; 40021 is the forbid code); setting {@code ecpm:<site_id>} overrides a site's price.</li>
 * </ul>
 */
package com.fendatro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class PartnerAdRoutes {

    /** Partner sites (site_list entries, with the network's price as "ecpm") and configurations. */
    private static final String DATA = "{\"sites\":{"
            + "\"csj_reward\":{\"id\":\"201\",\"ad_type\":\"chuanshanjia\",\"ad_appid\":\"5300101\",\"site_id\":\"102300501\","
            + "\"code_id\":\"\",\"video_type\":\"reward\",\"had_reward\":\"1\",\"remarks\":\"chuanshanjia reward\","
            + "\"ad_params\":\"{}\",\"ecpm\":\"0\"},"
            + "\"topon_reward\":{\"id\":\"202\",\"ad_type\":\"top_on\",\"ad_appid\":\"stub-app-id\",\"site_id\":\"stub-topon-placement\","
            + "\"code_id\":\"stub-topon-scene\",\"video_type\":\"reward\",\"had_reward\":\"1\",\"remarks\":\"top_on reward\","
            + "\"ad_params\":\"{\\\"scene\\\":\\\"stub-topon-scene\\\"}\",\"ecpm\":\"0\"},"
            + "\"tobid_reward\":{\"id\":\"203\",\"ad_type\":\"to_bid\",\"ad_appid\":\"16990\",\"site_id\":\"2561500810\","
            + "\"code_id\":\"\",\"video_type\":\"reward\",\"had_reward\":\"1\",\"remarks\":\"to_bid reward\","
            + "\"ad_params\":\"{}\",\"ecpm\":\"15.00\"},"
            + "\"tobid_interstitial\":{\"id\":\"204\",\"ad_type\":\"to_bid\",\"ad_appid\":\"16990\",\"site_id\":\"2561500811\","
            + "\"code_id\":\"\",\"video_type\":\"interstitial\",\"had_reward\":\"1\",\"remarks\":\"to_bid interstitial\","
            + "\"ad_params\":\"{}\",\"ecpm\":\"9.50\"}},"
            + "\"configs\":{"
            + "\"chuanshanjia\":{\"ad_list\":[{\"ad_type\":\"chuanshanjia\",\"id\":\"21\",\"ad_app_name\":\"fendatro\","
            + "\"ad_appid\":\"5300101\",\"ad_params\":\"{}\",\"game_id\":\"${GAME_ID}\"}],\"sites\":[\"csj_reward\"],\"floor\":[\"F\"]},"
            + "\"top_on\":{\"ad_list\":[{\"ad_type\":\"top_on\",\"id\":\"22\",\"ad_app_name\":\"fendatro\",\"ad_appid\":\"stub-app-id\","
            + "\"ad_params\":\"{\\\"appkey\\\":\\\"stub-app-key\\\"}\",\"game_id\":\"${GAME_ID}\"}],"
            + "\"sites\":[\"topon_reward\"],\"floor\":[\"F\"]},"
            + "\"to_bid\":{\"ad_list\":[{\"ad_type\":\"to_bid\",\"id\":\"23\",\"ad_app_name\":\"fendatro\",\"ad_appid\":\"16990\","
            + "\"ad_params\":\"{}\",\"game_id\":\"${GAME_ID}\"}],\"sites\":[\"tobid_reward\",\"tobid_interstitial\"],\"floor\":[\"F\"]}}}";

    private static final JsonObject PARTNER = JsonParser.parseString(DATA).getAsJsonObject();

    /** Adds the partner configurations to the own ads' data and answers for the partner networks. */
    static void register(StubServer server, JsonObject data) {
        for (String part : new String[]{"sites", "configs"}) {
            for (java.util.Map.Entry<String, JsonElement> e : PARTNER.getAsJsonObject(part).entrySet()) {
                data.getAsJsonObject(part).add(e.getKey(), e.getValue());
            }
        }
        server.on("/partner/placement", null, r -> StubServer.Response.json(placement(server, data,
                r.param("network"), r.param("id"))));
    }

    /** The site ids a configuration answers with: all of a partner one's, or the own one's site in turn. */
    static JsonArray sites(JsonObject config, int inTurn) {
        JsonArray ids = config.getAsJsonArray("sites");
        if (PARTNER.getAsJsonObject("configs").entrySet().stream().anyMatch(e -> e.getValue().equals(config))) {
            return ids;
        }
        JsonArray one = new JsonArray();
        one.add(ids.get(inTurn));
        return one;
    }

    private static String placement(StubServer server, JsonObject data, String network, String siteId) {
        String fail = server.setting("partner_fail", "");
        if (!fail.equals(network) && !fail.equals("all")) {
            for (java.util.Map.Entry<String, JsonElement> e : data.getAsJsonObject("sites").entrySet()) {
                JsonObject site = e.getValue().getAsJsonObject();
                if (site.get("ad_type").getAsString().equals(network) && site.get("site_id").getAsString().equals(siteId)) {
                    String ecpm = server.setting("ecpm:" + siteId, "");
                    return "{\"ret\":1,\"fill\":true,\"ecpm\":\"" + (ecpm.isEmpty() ? site.get("ecpm").getAsString() : ecpm)
                            + "\",\"reward\":true}";
                }
            }
        }
        String code = server.setting("partner_code", "");
        return "{\"ret\":1,\"fill\":false,\"code\":" + Integer.parseInt(code.isEmpty() ? "20001" : code)
                + ",\"msg\":\"no fill\"}";
    }
}
