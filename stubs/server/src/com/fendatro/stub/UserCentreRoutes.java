/*
 * Server stand-in routes of the user centre (see {@link StubServer}), over the login routes' accounts: account
 * upgrade, real name, change password, bind phone, customer service, messages, gifts and their codes, the server
 * opening list, the logout (unlogin, which only answers), scan to log in.
 */
package com.fendatro.stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.fendatro.stub.LoginRoutes.Account;
import static com.fendatro.stub.LoginRoutes.accounts;
import static com.fendatro.stub.LoginRoutes.empty;
import static com.fendatro.stub.LoginRoutes.fail;
import static com.fendatro.stub.LoginRoutes.map;
import static com.fendatro.stub.LoginRoutes.ok;
import static com.fendatro.stub.LoginRoutes.sms;
import static com.fendatro.stub.LoginRoutes.token;

class UserCentreRoutes {

    /** uname -> phone bound here; uname -> code sent for an upgrade; phone -> code sent for a binding. */
    static final Map<String, String> phones = new ConcurrentHashMap<>();
    static final Map<String, String> upCodes = new ConcurrentHashMap<>();
    static final Map<String, String> bindCodes = new ConcurrentHashMap<>();
    /** uname -> {true name, id number} once verified; unames already upgraded; uname -> messages read. */
    static final Map<String, String[]> realNames = new ConcurrentHashMap<>();
    static final Set<String> upgraded = ConcurrentHashMap.newKeySet();
    static final Map<String, Integer> readMsgs = new ConcurrentHashMap<>();
    /** uname + "#" + gift id -> code given; gift id -> codes left. */
    static final Map<String, String> giftCodes = new ConcurrentHashMap<>();
    static final Map<String, Integer> giftsLeft = new ConcurrentHashMap<>();

    static final String[][] GIFTS = {
            {"1", "新手礼包", "金币x1000，体力x50", "进入游戏后在设置-兑换码中输入"},
            {"2", "每日礼包", "钻石x20", "进入游戏后在设置-兑换码中输入"}};
    static final String[][] MESSAGES = {{"欢迎", "欢迎来到游戏，祝您游戏愉快！"}};

    static void register(StubServer server) {
        String p = LoginRoutes.BASE_PATH;
        server.on(p, "accountUp", r -> {
            if ("2".equals(r.param("type"))) {
                Account a = byUid(r.param("uid"));
                if (a == null) return fail("账号不存在");
                String code = upCodes.get(a.uname);
                if (code == null || !code.equals(r.param("phone_code"))) return fail("验证码错误");
                String uname = r.param("uname");
                if (empty(uname) || empty(r.param("pwd"))) return fail("账号或密码不能为空");
                if (accounts.containsKey(uname)) return fail("账号已存在");
                upCodes.remove(a.uname);
                accounts.remove(a.uname);
                accounts.put(uname, new Account(a.uid, uname, r.param("pwd"), phoneOf(a), a.device));
                String phone = phones.remove(a.uname);
                if (phone != null) phones.put(uname, phone);
                upgraded.add(uname);
                return ok("info", map("uname", uname));
            }
            Account a = byUid(r.param("uid"));
            if (a == null) return fail("账号不存在");
            return ok("info", map("state", upgraded.contains(a.uname) ? 0 : 1));
        });
        server.on(p, "accountUpCode", r -> {
            Account a = current(r);
            if (a == null) return fail("请先登录");
            if (phoneOf(a) == null) return fail("请先绑定手机");
            upCodes.put(a.uname, sms(server, phoneOf(a)));
            return ok("msg", "验证码已发送");
        });
        server.on(p, "setFcm", r -> {
            Account a = accounts.get(String.valueOf(r.param("uname")));
            if (a == null) return fail("账号不存在");
            String name = r.param("truename"), id = r.param("idcard");
            if (empty(name)) return fail("请输入真实姓名");
            if (id == null || !id.matches("\\d{17}[\\dXx]")) return fail("身份证号码格式错误");
            int age = age(id);
            realNames.put(a.uname, new String[]{name, id});
            return ok("info", map("adult", age < 18 ? 0 : 1));
        });
        server.on(p, "changePwd", r -> {
            Account a = accounts.get(String.valueOf(r.param("uname")));
            if (a == null || !a.pwd.equals(r.param("pwd"))) return fail("原密码错误");
            if (empty(r.param("newpwd"))) return fail("新密码不能为空");
            a.pwd = r.param("newpwd");
            return ok("msg", "密码修改成功");
        });
        server.on(p, "bindPhoneCode", r -> {
            String phone = r.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
            bindCodes.put(phone, sms(server, phone));
            return ok("msg", "验证码已发送");
        });
        server.on(p, "bindPhone", r -> {
            Account a = accounts.get(String.valueOf(r.param("uname")));
            if (a == null) return fail("账号不存在");
            if (phoneOf(a) != null) return fail("该账户已绑定手机");
            String phone = String.valueOf(r.param("phone"));
            String code = bindCodes.get(phone);
            if (code == null || !code.equals(r.param("code"))) return fail("验证码错误");
            bindCodes.remove(phone);
            phones.put(a.uname, phone);
            return ok("msg", "绑定成功");
        });
        server.on(p, "kf", r -> ok("info", map(
                "kft", server.setting("kf.kft", "4000000000"),
                "kfq", server.setting("kf.kfq", "800000000"),
                "kfq_url", server.setting("kf.kfq_url", "mqqwpa://im/chat?chat_type=wpa&uin=800000000"),
                "contactURL", server.setting("kf.contactURL", server.baseUrl() + "/kf/chat"),
                "pyq_url", server.setting("kf.pyq_url", "mqqapi://card/show_pslcard?uin=900000000&card_type=group"))));
        server.on(p, "get_gg", r -> {
            Account a = current(r);
            String uname = a == null ? "" : a.uname;
            if ("1".equals(r.param("type"))) {
                List<Object> list = new ArrayList<>();
                for (String[] m : MESSAGES) list.add(map("title", m[0], "content", m[1]));
                readMsgs.put(uname, MESSAGES.length);
                return ok("info", list);
            }
            return LoginRoutes.ok("nums", MESSAGES.length - readMsgs.getOrDefault(uname, 0));
        });
        server.on(p, "unlogin", r -> ok("msg", "注销成功"));
        server.on(p, "gift_list", r -> {
            List<Object> list = new ArrayList<>();
            for (String[] g : GIFTS) {
                list.add(map("id", g[0], "name", g[1], "num", String.valueOf(giftsLeft.getOrDefault(g[0], 100)),
                        "e_date", LocalDate.now().plusMonths(1).toString(), "content", g[2], "usage", g[3]));
            }
            return ok("info", list);
        });
        server.on(p, "get_gift", r -> {
            Account a = accounts.get(String.valueOf(r.param("uname")));
            if (a == null) return fail("请先登录");
            String id = r.param("gift_id");
            boolean known = false;
            for (String[] g : GIFTS) known |= g[0].equals(id);
            if (!known) return fail("礼包不存在");
            String key = a.uname + "#" + id;
            if (!giftCodes.containsKey(key)) {
                int left = giftsLeft.getOrDefault(id, 100);
                if (left <= 0) return fail("礼包已领完");
                giftsLeft.put(id, left - 1);
                giftCodes.put(key, token(12).toUpperCase());
            }
            return ok("info", map("code", giftCodes.get(key)));
        });
        server.on(p, "kfb", r -> {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                list.add(map("server_name", (i + 1) + "服", "open_time", LocalDate.now().plusDays(i) + " 10:00"));
            }
            return ok("info", list);
        });
        server.on(p, "scanLogin", r -> {
            Account a = accounts.get(String.valueOf(r.param("uname")));
            if (a == null || empty(r.param("code"))) return fail("二维码无效");
            return ok("msg", "登录成功");
        });
    }

    /** The age in whole years today of the holder of an ID number (its birth date is digits 7 to 14). */
    static int age(String id) {
        LocalDate birth = LocalDate.of(Integer.parseInt(id.substring(6, 10)),
                Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14)));
        return java.time.Period.between(birth, LocalDate.now()).getYears();
    }

    static String phoneOf(Account a) {
        return a.phone != null ? a.phone : phones.get(a.uname);
    }

    static Account byUid(String uid) {
        for (Account a : accounts.values()) {
            if (a.uid.equals(uid)) return a;
        }
        return null;
    }

    /** The account a request comes from: its uname/uid, or the common user_name/user_id the SDK adds. */
    static Account current(StubServer.Request r) {
        for (String key : new String[]{"uname", "user_name"}) {
            if (!empty(r.param(key)) && accounts.containsKey(r.param(key))) return accounts.get(r.param(key));
        }
        for (String key : new String[]{"uid", "user_id"}) {
            Account a = empty(r.param(key)) ? null : byUid(r.param(key));
            if (a != null) return a;
        }
        return null;
    }
}
