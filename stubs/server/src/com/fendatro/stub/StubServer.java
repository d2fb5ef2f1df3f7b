/*
 * Stand-in for the SDK's own servers (sign-in, orders, ad configuration, reports); not the real service. A small
 * HTTP server on 127.0.0.1 that answers each request by its path and its {@code do} / {@code op} parameter, and keeps
 * every request it received so that a run can read it back. Each area of the SDK registers its routes from its own
 * file ({@code *Routes}). Start (README): {@code mvn -q -Pserver test-compile -Dserver.args="8899 ..."}.
 */
package com.fendatro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public static class Request {
        public String method;
        public String path;
        /** Query and form parameters together (form values win). */
        public final Map<String, String> params = new LinkedHashMap<>();
        public Map<String, List<String>> headers;
        public byte[] body;
        /** The address the request came from. */
        public InetAddress from;

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String contentType, byte[] body) {
            return new Response(200, contentType, body);
        }
    }

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> settings = new ConcurrentHashMap<>();
    private HttpServer server;

    public StubServer() {
        GameRoutes.register(this);
        LoginRoutes.register(this);
        PayRoutes.register(this);
        UserCentreRoutes.register(this);
        ReportRoutes.register(this);
        AdRoutes.register(this);
        ConnectRoutes.register(this);
    }

    /** Answers requests to {@code path} whose {@code do} or {@code op} is {@code action}; a null action takes any. */
    public void on(String path, String action, Handler handler) {
        routes.put(path + "#" + (action == null ? "" : action), handler);
    }

    /** A setting of the stand-in, e.g. which ad configuration it serves. */
    public String setting(String name, String fallback) {
        return settings.getOrDefault(name, fallback);
    }

    public void set(String name, String value) {
        settings.put(name, value);
    }

    /** The requests received so far for a path and {@code do} / {@code op} (null: any). */
    public List<Request> received(String path, String action) {
        List<Request> out = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) {
                if ((path == null || r.path.equals(path)) && (action == null
                        || action.equals(r.param("do")) || action.equals(r.param("op")))) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. Returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        request.headers = exchange.getRequestHeaders();
        request.from = exchange.getRemoteAddress().getAddress();
        request.body = readAll(exchange.getRequestBody());
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            parseForm(request.bodyText(), request.params);
        }
        received.add(request);
        Handler handler = routes.get(request.path + "#" + request.params.get("do"));
        if (handler == null) {
            handler = routes.get(request.path + "#" + request.params.getOrDefault("op", ""));
        }
        if (handler == null) {
            handler = routes.get(request.path + "#");
        }
        Response response;
        try {
            response = handler == null ? new Response(404, "text/plain", "no route".getBytes(StandardCharsets.UTF_8))
                    : handler.handle(request);
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer();
        for (int i = 1; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            if (kv.length == 2 && kv[0].equals("pay.paid")) {
                System.out.println("server stand-in: refuses pay.paid (billing stays unpaid; only test code sets it)");
            } else if (kv.length == 2) {
                stub.set(kv[0], kv[1]);
            }
        }
        String url = stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8899);
        System.out.println("server stand-in at " + url + " (run with -D" + "fendatro.server=" + url + ")");
    }
}
