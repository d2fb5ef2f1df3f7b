/*
 * Server stand-in routes of the login area (see {@link StubServer}): accounts kept in memory, made by register or
 * quick register, by a phone code or by a third-party sign-in; a wrong password or code is refused with ret 0.
 */
package com.fendatro.stub;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class LoginRoutes {

    /** Path of the game SDK's BASE_URL requests. */
    static String BASE_PATH = "/mpsw/api.php";

    static final class Account {
        final String uid;
        final String uname;
        volatile String pwd;
        final String phone;
        final String device;

        Account(String uid, String uname, String pwd, String phone, String device) {
            this.uid = uid;
            this.uname = uname;
            this.pwd = pwd;
            this.phone = phone;
            this.device = device;
        }
    }

    static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** phpsessid -> {phone, code} of a phone-code login; uname -> code of a password reset. */
    static final Map<String, String[]> phoneCodes = new ConcurrentHashMap<>();
    static final Map<String, String> resetCodes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    static void register(StubServer server) {
        server.on(BASE_PATH, "get_reg_user", r -> {
            String uname;
            do {
                uname = "fd" + (100000 + random.nextInt(900000));
            } while (accounts.containsKey(uname));
            return ok("info", map("uname", uname, "pwd", token(8)));
        });
        server.on(BASE_PATH, "reg", r -> {
            String uname = r.param("uname"), pwd = r.param("pwd");
            if (empty(uname) || empty(pwd)) return fail("账号或密码不能为空");
            if (accounts.containsKey(uname)) return fail("账号已存在");
            create(uname, pwd, null, r.param("uuid"));
            return ok("sessionid", token(26));
        });
        server.on(BASE_PATH, "login", r -> {
            Account a = accounts.get(String.valueOf(r.param("uname")));
            String pwd = r.param("pwd");
            if ("1".equals(r.param("encry_type")) && pwd != null) pwd = GameRoutes.rsaDecrypt(pwd);
            boolean match = a != null && pwd != null
                    && ("2".equals(r.param("type")) ? pwd.equalsIgnoreCase(GameRoutes.md5(a.pwd)) : pwd.equals(a.pwd));
            return match ? loginAnswer(a) : fail("账号或密码错误");
        });
        server.on(BASE_PATH, "getuuid", r -> {
            List<Object> lists = new ArrayList<>();
            for (Account a : accounts.values()) {
                if (a.device != null && a.device.equals(r.param("uuid"))) {
                    lists.add(map("u", a.uname, "p", a.pwd, "is_yyb", 0));
                }
            }
            return ok("lists", lists);
        });
        server.on(BASE_PATH, "get_login_phone_code", r -> {
            String phone = r.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
            String session = token(26);
            phoneCodes.put(session, new String[]{phone, sms(server, phone)});
            return ok("phpsessid", session);
        });
        server.on(BASE_PATH, "check_login_phone_code", r -> {
            String[] sent = phoneCodes.get(String.valueOf(r.param("phpsessid")));
            if (sent == null || !sent[1].equals(r.param("code"))) return fail("验证码错误");
            phoneCodes.remove(r.param("phpsessid"));
            Account a = null;
            for (Account each : accounts.values()) {
                if (sent[0].equals(UserCentreRoutes.phoneOf(each))) a = each;
            }
            if (a == null) a = create("p" + sent[0], token(8), sent[0], r.param("uuid"));
            return loginAnswer(a);
        });
        server.on(BASE_PATH, "extAuth", r -> {
            String type = r.param("loginType"), ext = r.param("extension");
            if (empty(type) || empty(ext)) return fail("授权失败");
            // WeChat/QQ send {"code":"..."}, TapTap {"kid":"...","mac_key":"..."}: the sign-in stand-ins derive
            // the code and the kid from their signed-in user, so the same user maps to the same account.
            String id = ext.replaceAll(".*\"(code|kid)\"\\s*:\\s*\"([^\"]*)\".*", "$2");
            if (id.equals(ext) || id.isEmpty()) return fail("授权失败");
            id = id.split(":")[0];
            String uname = type + "_" + GameRoutes.md5(id).substring(0, 10);
            Account a = accounts.get(uname);
            if (a == null) a = create(uname, token(8), null, r.param("uuid"));
            return ok("info", map("uname", a.uname, "p", a.pwd));
        });
        server.on(BASE_PATH, "onekey_login", r -> {
            if (empty(r.param("token"))) return fail("一键登录失败");
            String uname = "onekey_" + GameRoutes.md5(r.param("token")).substring(0, 10);
            Account a = accounts.get(uname);
            return loginAnswer(a != null ? a : create(uname, token(8), null, r.param("uuid")));
        });
        // The login type follows the channel the request carries (mtype): the SDK's own channels (ConnectSDK
        // .isOffical: 1 and 67) log in through the SDK ("1"), any other through the channel ("0").
        server.on("/mpsw/login.php", "login", r -> ok("info", map("platform",
                "1".equals(r.param("mtype")) || "67".equals(r.param("mtype")) ? "1" : "0")));
        server.on(BASE_PATH, "loginInitConfig", r -> ok("data", map(
                "activity_status", 0,
                "activity_data", map("status", "0", "sdk_show_type", "0", "url", "", "logo_url_big", "",
                        "logo_url_big_red", "", "logo_url_small", "", "logo_url_small_red", "", "logo_name", "",
                        "type", "0"),
                "work_feedback_status", 0, "work_feedback_url", "",
                "internal_imeis", new ArrayList<>(), "operation_list", new ArrayList<>())));
        server.on(BASE_PATH, "news", r -> ok("info", map("show", 0, "url", "")));
        server.on(BASE_PATH, "get_forget_psd_code", r -> {
            Account a = accounts.get(String.valueOf(r.param("uname")));
            if (a == null) return fail("账号不存在");
            if (UserCentreRoutes.phoneOf(a) == null) return fail("该账号未绑定手机，请联系客服");
            resetCodes.put(a.uname, sms(server, UserCentreRoutes.phoneOf(a)));
            return ok("msg", "验证码已发送至绑定手机");
        });
        server.on(BASE_PATH, "forget_psd", r -> {
            String uname = String.valueOf(r.param("uname"));
            String code = resetCodes.get(uname);
            if (code == null || !code.equals(r.param("code"))) return fail("验证码错误");
            if (empty(r.param("pwd"))) return fail("新密码不能为空");
            resetCodes.remove(uname);
            accounts.get(uname).pwd = r.param("pwd");
            return ok("msg", "密码修改成功");
        });
    }

    /** "Sends" a code: printed, and kept as the setting sms.<phone> for whoever reads the stand-in. */
    static String sms(StubServer server, String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        server.set("sms." + phone, code);
        System.out.println("server stand-in: SMS code " + code + " to " + phone);
        return code;
    }

    static Account create(String uname, String pwd, String phone, String device) {
        Account a = new Account(String.valueOf(10000 + accounts.size() + 1), uname, pwd, phone, device);
        accounts.put(uname, a);
        return a;
    }

    static StubServer.Response loginAnswer(Account a) {
        return ok("info", map("uid", a.uid, "uname", a.uname, "p", a.pwd, "sessionid", token(26),
                "token", token(32), "bindPhone", UserCentreRoutes.phoneOf(a) == null ? 0 : 1,
                "fcm", UserCentreRoutes.realNames.containsKey(a.uname) ? 1 : 0, "adult", 1,
                "cp_login_callback_type", 0));
    }

    static StubServer.Response ok(String key, Object value) {
        return StubServer.Response.json(json(map("ret", 1, "msg", "success", key, value)));
    }

    static StubServer.Response fail(String msg) {
        return StubServer.Response.json(json(map("ret", 0, "msg", msg)));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        return GameRoutes.value(o);
    }

    static String token(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
