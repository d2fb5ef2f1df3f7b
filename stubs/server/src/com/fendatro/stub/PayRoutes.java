/*
 * Server stand-in routes of the pay area (see {@link StubServer}): orders (get_oi), the pay type (do=pay), the
 * channel switches, the pay ops, the order query (Payquery), the pay notice (pmd), the scan-code QR image and the web
 * pay page. Orders are kept in memory and stay unpaid: Payquery answers success "0" unless the setting
 * {@code pay.paid} is "1" (set only by test code). Setting {@code pay.discount} (a percentage, e.g. "90") gives every
 * order a discount. get_oi refuses an order over a minor's pay limit (by the real name's ID number) with the message
 * and an info object, as the anti-addiction notice reads it.
 */
package com.fendatro.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

class PayRoutes {

    static final String PAY_PATH = "/mpsw/pay.php";
    static final String PAY_CHANGE_PATH = "/mpsw/pay_change.php";
    static final String BASE_PATH = "/mpsw/api.php";
    static final String LOGIN_PATH = "/mpsw/login.php";
    static final String SM_PAY_PATH = "/mpsw/qrcode.php";
    static final String WEB_PAY_PATH = "/mpsw/h5pay.php";

    static final String[] SWITCHES = {"ali_switch", "wx_switch", "hb_switch"};
    /** Per switch: the op when the wallet is installed, the op for scan-to-pay. */
    static final String[][] SWITCH_OPS = {{"AliAppOfficial", "ali_sm"}, {"w_htm", "wx_sm"}, {"hb_app", "hb_sm"}};

    static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger next = new AtomicInteger(1000);

    static void register(StubServer server) {
        server.on(PAY_PATH, "get_oi", r -> getOrder(server, r));
        server.on(LOGIN_PATH, "pay", r -> {
            if (empty(r.param("uname"))) {
                return error("请先登录");
            }
            String channel = r.param("platform");
            boolean own = "1".equals(channel) || "67".equals(channel) || "68".equals(channel);
            return ok("{\"platform\":" + q(own ? "1" : channel) + "}");
        });
        for (int i = 0; i < SWITCHES.length; i++) {
            final String[] ops = SWITCH_OPS[i];
            server.on(PAY_CHANGE_PATH, SWITCHES[i], r -> empty(r.param("urN")) ? error("请先登录")
                    : ok("{\"pay_do\":" + q(ops[0]) + ",\"pay_do_code\":" + q(ops[1]) + "}"));
        }
        server.on(PAY_PATH, "Payquery", r -> {
            Map<String, String> order = orders.get(String.valueOf(r.param("oi")));
            if (order == null) {
                return error("订单不存在");
            }
            boolean paid = "1".equals(server.setting("pay.paid", "0"));
            order.put("state", paid ? "paid" : "unpaid");
            return ok("{\"success\":" + q(paid ? "1" : "0") + "}");
        });
        // every other op of the pay URL is a pay op for an order made by get_oi
        server.on(PAY_PATH, null, r -> payOp(server, r));
        server.on(BASE_PATH, "pmd", r -> ok("{\"title\":" + q(server.setting("pay.notice", "")) + "}"));
        server.on(SM_PAY_PATH, null, r -> StubServer.Response.bytes("image/png", qrImage(String.valueOf(r.param("text")))));
        server.on(WEB_PAY_PATH, null, r -> {
            Map<String, String> order = orders.get(String.valueOf(r.param("oi")));
            String text = order == null ? "订单不存在" : "订单 " + order.get("oi") + " 待支付 " + order.get("oiM") + " 元";
            return new StubServer.Response(200, "text/html; charset=utf-8",
                    ("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        });
    }

    private static StubServer.Response getOrder(StubServer server, StubServer.Request r) {
        int price;
        try {
            price = Integer.parseInt(r.param("oiM"));
        } catch (NumberFormatException | NullPointerException e) {
            return error("金额错误");
        }
        if (price <= 0 || empty(r.param("uri")) || empty(r.param("urN"))) {
            return error(price <= 0 ? "金额错误" : "请先登录");
        }
        // the pay limits for minors, by the age of the real name's ID number: under 8 no pay, under 16 at most 50
        // yuan a pay, under 18 at most 100; adults and accounts without a real name pay freely
        String[] realName = UserCentreRoutes.realNames.get(r.param("urN"));
        int age = realName == null ? 18 : UserCentreRoutes.age(realName[1]);
        int limit = age < 8 ? 0 : age < 16 ? 50 : age < 18 ? 100 : Integer.MAX_VALUE;
        if (price > limit) {
            String msg = limit == 0 ? "根据防沉迷规定，未满8周岁的用户不能充值"
                    : "根据防沉迷规定，未满" + (age < 16 ? 16 : 18) + "周岁的用户单次充值不能超过" + limit + "元";
            return StubServer.Response.json("{\"ret\":0,\"msg\":" + q(msg) + ",\"info\":{\"age\":" + age
                    + ",\"limit\":" + limit + "}}");
        }
        String oi = "FD" + System.currentTimeMillis() + next.incrementAndGet();
        Map<String, String> order = new ConcurrentHashMap<>();
        order.put("oi", oi);
        order.put("oiM", String.valueOf(price));
        order.put("urN", r.param("urN"));
        order.put("state", "unpaid");
        orders.put(oi, order);
        String discount = "{\"has_discount\":0}";
        int percent = Integer.parseInt(server.setting("pay.discount", "100"));
        if (percent < 100) {
            discount = "{\"has_discount\":1,\"discount_label\":" + q((percent / 10.0) + "折") + ",\"after_discount_money\":"
                    + q(String.format("%.2f元", price * percent / 100.0)) + "}";
        }
        return ok("{\"oi\":" + q(oi) + ",\"ntfUrl\":" + q(server.baseUrl() + PAY_PATH + "?op=notify")
                + ",\"data_options\":[\"ymStr\",\"htmStr\",\"hbStr\"],\"discount\":" + discount + "}");
    }

    private static StubServer.Response payOp(StubServer server, StubServer.Request r) {
        String op = r.param("op");
        Map<String, String> order = orders.get(String.valueOf(r.param("oi")));
        if (empty(op) || order == null) {
            return error(empty(op) ? "缺少支付方式" : "订单不存在");
        }
        String oi = order.get("oi");
        order.put("op", op);
        String mll;
        if (op.endsWith("_sm")) {
            mll = "stubpay://" + op + "?oi=" + oi;
        } else if (op.equals("AliAppOfficial") || op.equals("hb_app")) {
            mll = "out_trade_no=" + oi + "&total_amount=" + order.get("oiM") + "&product_code=" + op;
        } else {
            mll = server.baseUrl() + WEB_PAY_PATH + "?oi=" + oi + "&op=" + op;
        }
        return ok("{\"mll\":" + q(mll) + ",\"now\":\"0\",\"sU\":" + q(server.baseUrl() + WEB_PAY_PATH + "?oi=" + oi)
                + ",\"token_id\":" + q("tk" + oi) + ",\"oi\":" + q(oi) + ",\"appletAppId\":\"wxstub\",\"appletId\":\"gh_stub\""
                + ",\"appletTokenId\":" + q("tk" + oi) + "}");
    }

    /** A 21 x 21 module black-and-white image drawn from the digest of the payload (stands for the QR code). */
    static byte[] qrImage(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        int modules = 21;
        int scale = 8;
        BufferedImage image = new BufferedImage(modules * scale, modules * scale, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < modules; y++) {
            for (int x = 0; x < modules; x++) {
                int bit = y * modules + x;
                boolean dark = (digest[(bit / 8) % digest.length] >> (bit % 8) & 1) == 1;
                for (int dy = 0; dy < scale; dy++) {
                    for (int dx = 0; dx < scale; dx++) {
                        image.setRGB(x * scale + dx, y * scale + dy, dark ? 0x000000 : 0xFFFFFF);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static StubServer.Response ok(String info) {
        return StubServer.Response.json("{\"ret\":1,\"msg\":\"ok\",\"info\":" + info + "}");
    }

    static StubServer.Response error(String msg) {
        return StubServer.Response.json("{\"ret\":0,\"msg\":" + q(msg) + "}");
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String q(String s) {
        return GameRoutes.value(s);
    }
}
