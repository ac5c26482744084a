// Stand-in for the app's backend server: a small working replacement on loopback (JDK HttpServer, org.json).
// Every REST path is /api/<path string>, the method endpoint is /api/method (form field data =
// Base64 of a JSON object with method_name). Answers are computed from an in-memory store seeded
// from seed.json beside this file. The API areas register their handlers in register() below.
// Uploaded files are served back under /uploads/<name>; the seed's images (https://shop.example/images/...)
// point at /images/ here, which answers every name with placeholder.png beside this file.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackendServer {
    public static final int DEFAULT_PORT = 8765;
    public static final String API_TOKEN = "mobseva-app-token";

    /** One request: the form, query and multipart fields merged; uploaded files by field name. */
    public static class Request {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, java.util.List<String>> lists = new HashMap<>();
        public JSONObject method;

        public String get(String name) {
            String v = params.get(name);
            if (v == null && method != null) v = method.optString(name, null);
            return v == null ? "" : v;
        }

        /** Every value of a repeated form field (e.g. prescription[]), in order. */
        public java.util.List<String> all(String name) {
            return lists.containsKey(name) ? lists.get(name) : new java.util.ArrayList<String>();
        }
    }

    public interface Handler {
        JSONObject handle(Request request) throws Exception;
    }

    public final JSONObject seed;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> methods = new HashMap<>();
    private final HttpServer http;
    private final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    /** This server's own address, e.g. http://127.0.0.1:8765/ */
    private final String base;

    public BackendServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + port() + "/";
        seed = new JSONObject(new String(Files.readAllBytes(file("seed.json").toPath()), StandardCharsets.UTF_8)
                .replace("https://shop.example/images/", base + "images/"));
        register();
        byte[] placeholder = Files.readAllBytes(file("placeholder.png").toPath());
        http.createContext("/api/", this::serve);
        http.createContext("/images/", exchange -> send(exchange, 200, "image/png", placeholder));
        http.createContext("/uploads/", exchange -> {
            byte[] bytes = uploads.get(exchange.getRequestURI().getPath().substring("/uploads/".length()));
            send(exchange, bytes == null ? 404 : 200, "image/jpeg", bytes == null ? new byte[0] : bytes);
        });
    }

    private static File file(String name) {
        File f = new File("stubs/server/" + name);
        return f.exists() ? f : new File(name);
    }

    /** Keeps an uploaded file under name; answers the URL it is served at. */
    public String upload(String name, byte[] bytes) {
        uploads.put(name, bytes);
        return uploadUrl(name);
    }

    public String uploadUrl(String name) {
        return base + "uploads/" + name;
    }

    public AccountApi account;
    public RechargeApi recharge;
    public ShopApi shop;
    public LabApi lab;

    private void register() {
        account = new AccountApi(this);
        recharge = new RechargeApi(this);
        shop = new ShopApi(this);
        lab = new LabApi(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Routes path to handler, run holding lock (an API area answers one request at a time). */
    public void route(String path, Object lock, Handler handler) {
        route(path, locked(lock, handler));
    }

    public void method(String name, Handler handler) {
        methods.put(name, handler);
    }

    /** Registers the method name, its handler run holding lock. */
    public void method(String name, Object lock, Handler handler) {
        method(name, locked(lock, handler));
    }

    private static Handler locked(Object lock, Handler handler) {
        return r -> {
            synchronized (lock) {
                return handler.handle(r);
            }
        };
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static JSONObject status(String code, String message) {
        try {
            return new JSONObject().put("status", code).put("message", message);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static JSONObject ok(String key, Object value) throws Exception {
        return status("100", "success").put(key, value);
    }

    public static JSONObject fail(String message) {
        return status("101", message);
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject answer;
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        try {
            Request request = parse(exchange);
            if (path.equals("method")) {
                request.method = new JSONObject(new String(Base64.getMimeDecoder().decode(request.get("data").trim()), StandardCharsets.UTF_8));
                Handler h = methods.get(request.method.optString("method_name"));
                answer = h == null ? fail("unknown method") : h.handle(request);
            } else if (!API_TOKEN.equals(exchange.getRequestHeaders().getFirst("API-TOKEN"))) {
                answer = status("200", "access token mismatched");
            } else {
                Handler h = routes.get(path);
                if (h == null) {
                    send(exchange, 404, "{\"status\":\"404\",\"message\":\"no such path\"}");
                    return;
                }
                answer = h.handle(request);
            }
        } catch (Exception e) {
            answer = fail(String.valueOf(e.getMessage()));
        }
        send(exchange, 200, answer.toString());
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        readForm(exchange.getRequestURI().getRawQuery(), request);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else {
            readForm(new String(body, StandardCharsets.UTF_8), request);
        }
        return request;
    }

    private static void readForm(String form, Request request) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            request.params.put(key, value);
            request.lists.computeIfAbsent(key, k -> new java.util.ArrayList<>()).add(value);
        }
    }

    private static void readMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            int n = head.indexOf("name=\"");
            if (n < 0) continue;
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            if (head.contains("filename=\"")) {
                request.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                request.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
        return out.toByteArray();
    }

    /** The seed's rows under key (not copied: read them only). */
    public java.util.List<JSONObject> seedList(String key) throws org.json.JSONException {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        JSONArray rows = seed.optJSONArray(key);
        for (int i = 0; rows != null && i < rows.length(); i++) out.add(rows.getJSONObject(i));
        return out;
    }

    /** The seed's strings under key, e.g. served pincodes. */
    public java.util.List<String> seedStrings(String key) throws org.json.JSONException {
        java.util.List<String> out = new java.util.ArrayList<>();
        JSONArray rows = seed.optJSONArray(key);
        for (int i = 0; rows != null && i < rows.length(); i++) out.add(rows.getString(i));
        return out;
    }

    /** The seed's array under key, copied so that a caller may change it. */
    public JSONArray seedArray(String key) throws Exception {
        return new JSONArray(seed.optJSONArray(key) == null ? "[]" : seed.getJSONArray(key).toString());
    }

    public static void main(String[] args) throws Exception {
        new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).start();
        System.out.println("backend stand-in on http://127.0.0.1:" + (args.length > 0 ? args[0] : DEFAULT_PORT) + "/api/");
    }
}
