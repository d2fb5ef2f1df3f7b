/*
 * Server stand-in routes of the own ads (see {@link StubServer}): the ad configuration
 * (getAndAdConfigV2), the next ad (getAdSiteConfigV2), reports (upVideoLog), feedback
 * (feedbackVideoInfo), a mini-program ad's check URL, the ad videos, an icon and a tiny APK. The
 * ad configuration comes from stubs/server/ads.json; the setting "ads" (default "own") picks which
 * of its configurations is served.
 */
package com.fendatro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class AdRoutes {

    static final String API = "/mpsw/index.php";
    static final String REPORT = "/go_adnotify/ad_cash/log";

    /** The APK the own ads offer; the configuration gives its MD5 as md5_check_url. */
    static final byte[] APK = tinyApk();
    static final String APK_MD5 = md5(APK);

    private static JsonObject data;

    static void register(StubServer server) {
        data = JsonParser.parseString(read("stubs/server/ads.json")).getAsJsonObject();
        server.on(API, "getAndAdConfigV2", r -> {
            JsonObject config = config(server);
            JsonObject info = new JsonObject();
            info.add("ad_list", fill(server, config.get("ad_list")));
            JsonArray sites = new JsonArray();
            PartnerAdRoutes.sites(config, 0).forEach(id -> sites.add(site(server, id.getAsString())));
            info.add("site_list", sites);
            info.add("floor_site_list", floor(server, config));
            return ok(info);
        });
        server.on(API, "getAdSiteConfigV2", r -> {
            // The next ad: the configured site after the one last shown (and_ad_site_id), in turn.
            JsonObject config = config(server);
            JsonArray ids = config.getAsJsonArray("sites");
            int next = 0;
            for (int i = 0; i < ids.size(); i++) {
                JsonObject s = data.getAsJsonObject("sites").getAsJsonObject(ids.get(i).getAsString());
                if (s.get("site_id").getAsString().equals(r.param("and_ad_site_id"))) {
                    next = (i + 1) % ids.size();
                }
            }
            JsonObject info = new JsonObject();
            JsonArray sites = new JsonArray();
            PartnerAdRoutes.sites(config, next).forEach(id -> sites.add(site(server, id.getAsString())));
            info.add("site_list", sites);
            info.add("floor_site_list", floor(server, config));
            return ok(info);
        });
        server.on(REPORT, "upVideoLog", r -> StubServer.Response.json("{\"ret\":1,\"msg\":\"ok\"}"));
        server.on(API, "feedbackVideoInfo", r -> StubServer.Response.json(
                r.param("feedback_type") == null && r.param("content") == null
                        ? "{\"ret\":0,\"msg\":\"反馈内容为空\"}" : "{\"ret\":1,\"msg\":\"ok\"}"));
        server.on("/ad/wxcheck", null, r -> {
            JsonObject info = new JsonObject();
            info.addProperty("url", "weixin://dl/business/?t=" + (r.param("ad_click_id") == null ? "" : r.param("ad_click_id")));
            return ok(info);
        });
        server.on("/ad/apk/tiny_game.apk", null, r -> StubServer.Response.bytes("application/vnd.android.package-archive", APK));
        server.on("/ad/icon.png", null, r -> StubServer.Response.bytes("image/png", tinyPng()));
        for (java.util.Map.Entry<String, JsonElement> e : data.getAsJsonObject("sites").entrySet()) {
            JsonObject attr = e.getValue().getAsJsonObject().getAsJsonObject("attr");
            String url = attr.get("video_url").getAsString();
            if (url.startsWith("${BASE}/ad/video/")) {
                final byte[] video = tinyVideo(attr.get("video_hash").getAsString());
                server.on(url.substring("${BASE}".length()), null, r -> StubServer.Response.bytes("video/mp4", video));
            }
        }
        PartnerAdRoutes.register(server, data);
    }

    private static JsonObject config(StubServer server) {
        String name = server.setting("ads", "own");
        JsonObject config = data.getAsJsonObject("configs").getAsJsonObject(name);
        if (config == null) {
            throw new IllegalStateException("no ad configuration " + name);
        }
        return config;
    }

    private static JsonArray floor(StubServer server, JsonObject config) {
        JsonArray out = new JsonArray();
        for (JsonElement id : config.getAsJsonArray("floor")) {
            out.add(site(server, id.getAsString()));
        }
        return out;
    }

    private static JsonElement site(StubServer server, String id) {
        return fill(server, data.getAsJsonObject("sites").get(id));
    }

    /** The configuration with this server's address, the APK's MD5 and the game id put in. */
    private static JsonElement fill(StubServer server, JsonElement json) {
        return JsonParser.parseString(json.toString().replace("${BASE}", server.baseUrl())
                .replace("${APK_MD5}", APK_MD5).replace("${GAME_ID}", server.setting("game_id", "")));
    }

    private static StubServer.Response ok(JsonObject info) {
        JsonObject body = new JsonObject();
        body.addProperty("ret", 1);
        body.addProperty("msg", "ok");
        body.add("info", info);
        return StubServer.Response.json(body.toString());
    }

    private static String read(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("the ad configuration " + path + " is missing", e);
        }
    }

    /** A few bytes shaped like an MP4 (an ftyp box and a small mdat), different for each ad. */
    private static byte[] tinyVideo(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        out.write(ftyp, 0, ftyp.length);
        byte[] payload = ("ad video " + name).getBytes(StandardCharsets.UTF_8);
        int size = 8 + payload.length;
        out.write(new byte[]{0, 0, (byte) (size >> 8), (byte) size, 'm', 'd', 'a', 't'}, 0, 8);
        out.write(payload, 0, payload.length);
        return out.toByteArray();
    }

    /** A zip holding one small file: enough to be downloaded, checked and handed to the installer. */
    private static byte[] tinyApk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                byte[] text = "tiny game".getBytes(StandardCharsets.UTF_8);
                ZipEntry entry = new ZipEntry("assets/readme.txt");
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(text);
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 1x1 orange PNG. */
    private static byte[] tinyPng() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0});
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(raw)) {
            z.write(new byte[]{0, (byte) 0xFF, 0x7A, 0});
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int n = data.length;
        write(out, new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        write(out, t);
        write(out, data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        write(out, new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
