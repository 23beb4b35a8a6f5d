// Local stand-in for the scheduling API server that the app's shared/transport/Https.kt talks to
// (the real server cannot be had here). For tests and the launch example only; never a
// production server: tokens live in memory, users come from a plain properties file.
//
// Run alone (from /work/main):
//   java stubs/api/com/selvalor/ca/scheduler/stubs/api/ApiServer.java [port] [data file]
// (defaults 8080 and stubs/api/users.properties). Binds 127.0.0.1 only.
package com.selvalor.ca.scheduler.stubs.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class ApiServer {

    private static final long REFRESH_SECONDS = 30L * 24 * 3600;
    private static final int MAX_BODY = 64 * 1024;
    private static final List<String> TABS = List.of("dashboard", "my_shift", "availability",
            "scheduler", "open_shift", "log_history", "help_desk", "chat");
    private static final Map<String, String> ROUTES = Map.of( // path after /{env}/ -> method
            "authenticator/login", "POST", "authenticator/refresh", "POST", "authenticator/logout", "POST",
            "settings/ca-scheduler", "GET", "ca/device/mobile", "POST");

    /** One login: its current token pair; refresh replaces the pair, logout revokes it. */
    private static final class Session {
        final String user, env;
        final int accessSeconds;
        String accessToken, refreshToken;
        long accessExpires, refreshExpires;
        boolean revoked;

        Session(String user, String env, int accessSeconds) {
            this.user = user; this.env = env; this.accessSeconds = accessSeconds;
        }
    }

    /** Ends a request with this status and {"message": ...}. */
    private static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) { super(message); this.status = status; }
    }

    private final HttpServer server;
    private final Properties data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    private final Map<String, Map<String, Object>> devices = new HashMap<>(); // user -> last device body

    private ApiServer(HttpServer server, Properties data) {
        this.server = server;
        this.data = data;
    }

    /** Starts on 127.0.0.1:port (0 = ephemeral) with the users and API keys of dataFile. */
    public static ApiServer start(int port, String dataFile) throws IOException {
        Properties data = new Properties();
        try (Reader in = Files.newBufferedReader(Path.of(dataFile), StandardCharsets.UTF_8)) {
            data.load(in);
        }
        for (String env : List.of("test", "prod")) {
            if (data.getProperty("api_key." + env, "").isEmpty()) {
                throw new IllegalArgumentException(dataFile + ": missing api_key." + env);
            }
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ApiServer api = new ApiServer(http, data);
        http.createContext("/", api::handle);
        http.start();
        return api;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** The last push_token recorded for that user, or null. */
    public synchronized String deviceToken(String username) {
        Map<String, Object> device = devices.get(username);
        return device == null ? null : (String) device.get("push_token");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String file = args.length > 1 ? args[1] : "stubs/api/users.properties";
        ApiServer api = start(port, file);
        System.out.println("[api] stand-in API server on http://127.0.0.1:" + api.port() + "/{test,prod}/");
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            String[] parts = path.split("/", 3); // "", env, rest
            String env = parts.length > 1 ? parts[1] : "";
            if (!env.equals("test") && !env.equals("prod")) throw new ApiError(404, "Unknown environment");
            String key = ex.getRequestHeaders().getFirst("x-api-key");
            if (key == null || !secretEquals(key, data.getProperty("api_key." + env))) {
                throw new ApiError(403, "Forbidden: invalid API key");
            }
            body = route(ex, method, env, parts.length > 2 ? parts[2] : "");
        } catch (ApiError e) {
            status = e.status;
            body = json(Map.of("message", e.getMessage()));
            System.out.println("[api] refused " + method + " " + path + ": " + status + " " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = json(Map.of("message", "Internal error"));
            System.out.println("[api] error " + method + " " + path + ": " + e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (var out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String route(HttpExchange ex, String method, String env, String rest) throws IOException {
        if (!ROUTES.containsKey(rest)) throw new ApiError(404, "Not found");
        if (!method.equals(ROUTES.get(rest))) throw new ApiError(405, "Method not allowed");
        switch (rest) {
            case "settings/ca-scheduler": return settings(bearer(ex), env);
            case "ca/device/mobile": return device(bearer(ex), readBody(ex), env);
            case "authenticator/login": return login(parseObject(readBody(ex)), env);
            case "authenticator/refresh": return refresh(parseObject(readBody(ex)), env);
            default: return logout(parseObject(readBody(ex)), env);
        }
    }

    private synchronized String login(Map<String, Object> in, String env) {
        String user = string(in, "username"), password = string(in, "password");
        int seconds = integer(in, "access_seconds");
        if (seconds < 0) throw new ApiError(400, "access_seconds must not be negative");
        String expected = data.getProperty("user." + user + ".password");
        if (user.contains(".") || expected == null || !secretEquals(password, expected)) {
            throw new ApiError(401, "Invalid username or password");
        }
        Session s = new Session(user, env, seconds);
        s.refreshExpires = now() + REFRESH_SECONDS;
        return issue(s);
    }

    private synchronized String refresh(Map<String, Object> in, String env) {
        String token = string(in, "refresh_token");
        Session s = byRefresh.get(token);
        if (s == null || !s.env.equals(env)) throw new ApiError(401, "Invalid refresh token");
        if (s.revoked || !token.equals(s.refreshToken)) throw new ApiError(401, "Refresh token revoked");
        if (now() >= s.refreshExpires) throw new ApiError(401, "Refresh token expired");
        Object extend = in.get("extend_refresh");
        if (Boolean.TRUE.equals(extend)) s.refreshExpires = now() + REFRESH_SECONDS;
        return issue(s); // rotation: the old pair no longer matches the session
    }

    private synchronized String logout(Map<String, Object> in, String env) {
        String token = string(in, "refresh_token");
        Session s = byRefresh.get(token);
        if (s != null && s.env.equals(env) && token.equals(s.refreshToken)) s.revoked = true;
        return "{}";
    }

    private synchronized String settings(String accessToken, String env) {
        String user = session(accessToken, env).user;
        String prefix = "user." + user + ".";
        Map<String, Object> tabs = new LinkedHashMap<>();
        for (String tab : TABS) {
            String value = data.getProperty(prefix + "tab." + tab);
            if (value != null) tabs.put(tab, value);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("base_url", data.getProperty(prefix + "base_url", ""));
        out.put("profile", data.getProperty(prefix + "profile", ""));
        out.put("tabs", tabs);
        String schedulerSettings = data.getProperty(prefix + "scheduler_settings");
        if (schedulerSettings != null) out.put("scheduler_settings", schedulerSettings);
        return json(out);
    }

    private synchronized String device(String accessToken, String body, String env) {
        String user = session(accessToken, env).user; // token first, then the body
        Map<String, Object> in = parseObject(body);
        for (String field : List.of("app_version", "hw_version", "os_version", "push_token")) string(in, field);
        integer(in, "os_type");
        integer(in, "push_type");
        devices.put(user, new LinkedHashMap<>(in));
        System.out.println("[api] " + env + " device/mobile: " + user + " now has push_token=" + in.get("push_token")
                + " (push_type " + in.get("push_type") + ", app " + in.get("app_version") + ", hw "
                + in.get("hw_version") + ", os_type " + in.get("os_type") + ", os " + in.get("os_version") + ")");
        return "{}";
    }

    // ---- tokens ----

    /** Gives s a fresh token pair (replacing its old one) and returns the auth response. */
    private String issue(Session s) {
        s.accessToken = newToken();
        s.refreshToken = newToken();
        s.accessExpires = now() + s.accessSeconds;
        byAccess.put(s.accessToken, s);
        byRefresh.put(s.refreshToken, s);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("access_token", s.accessToken);
        out.put("refresh_token", s.refreshToken);
        out.put("access_expires", s.accessExpires);
        out.put("refresh_expires", s.refreshExpires);
        return json(out);
    }

    /** The session of a current, unrevoked, unexpired access token, else 401. */
    private Session session(String accessToken, String env) {
        Session s = byAccess.get(accessToken);
        if (s == null || !s.env.equals(env)) throw new ApiError(401, "Invalid access token");
        if (s.revoked || !accessToken.equals(s.accessToken)) throw new ApiError(401, "Access token revoked");
        if (now() >= s.accessExpires) throw new ApiError(401, "Access token expired");
        return s;
    }

    private static String bearer(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7) || auth.substring(7).isBlank()) {
            throw new ApiError(401, "Missing bearer token");
        }
        return auth.substring(7).trim();
    }

    private String newToken() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static long now() { return Instant.now().getEpochSecond(); }

    private static boolean secretEquals(String a, String b) {
        return MessageDigest.isEqual(a.getBytes(StandardCharsets.UTF_8), b.getBytes(StandardCharsets.UTF_8));
    }

    // ---- JSON ----

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            byte[] bytes = in.readNBytes(MAX_BODY + 1);
            if (bytes.length > MAX_BODY) throw new ApiError(413, "Body too large");
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private static String string(Map<String, Object> in, String name) {
        if (!(in.get(name) instanceof String)) throw new ApiError(400, "Field " + name + " must be a string");
        return (String) in.get(name);
    }

    private static int integer(Map<String, Object> in, String name) {
        Object v = in.get(name);
        if (!(v instanceof Long) || (Long) v != ((Long) v).intValue()) {
            throw new ApiError(400, "Field " + name + " must be an integer");
        }
        return ((Long) v).intValue();
    }

    /** Parses one flat JSON object: values are String, Long, Double, Boolean or null. */
    static Map<String, Object> parseObject(String s) {
        int[] pos = {0};
        Map<String, Object> out = new LinkedHashMap<>();
        expect(s, pos, '{');
        if (peek(s, pos) == '}') { pos[0]++; }
        else {
            do {
                skipWs(s, pos);
                String key = parseString(s, pos);
                expect(s, pos, ':');
                out.put(key, parseValue(s, pos));
            } while (next(s, pos, ',', '}') == ',');
        }
        if (peek(s, pos) != 0) throw bad("trailing content");
        return out;
    }

    private static Object parseValue(String s, int[] pos) {
        char c = peek(s, pos);
        if (c == '"') return parseString(s, pos);
        for (String word : List.of("true", "false", "null")) {
            if (s.startsWith(word, pos[0])) {
                pos[0] += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = pos[0];
        while (pos[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos[0])) >= 0) pos[0]++;
        String num = s.substring(start, pos[0]);
        if (!num.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?")) {
            throw bad(c == '{' || c == '[' ? "nested values are not supported" : "bad value at " + start);
        }
        try {
            return num.matches("-?[0-9]+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
        } catch (NumberFormatException e) {
            return Double.valueOf(num); // integer too large for a long
        }
    }

    private static String parseString(String s, int[] pos) {
        if (pos[0] >= s.length() || s.charAt(pos[0]) != '"') throw bad("string expected at " + pos[0]);
        StringBuilder sb = new StringBuilder();
        for (int i = pos[0] + 1; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') { pos[0] = i + 1; return sb.toString(); }
            if (c < 0x20) throw bad("control character in string");
            if (c != '\\') { sb.append(c); continue; }
            if (++i >= s.length()) break;
            char e = s.charAt(i);
            int simple = "\"\\/bfnrt".indexOf(e);
            if (simple >= 0) {
                sb.append("\"\\/\b\f\n\r\t".charAt(simple));
            } else if (e == 'u' && i + 4 < s.length() && s.substring(i + 1, i + 5).matches("[0-9a-fA-F]{4}")) {
                sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                throw bad("bad escape \\" + e);
            }
        }
        throw bad("unterminated string");
    }

    /** Skips whitespace and returns the next char (0 at the end) without consuming it. */
    private static char peek(String s, int[] pos) {
        skipWs(s, pos);
        return pos[0] < s.length() ? s.charAt(pos[0]) : 0;
    }

    private static void skipWs(String s, int[] pos) {
        while (pos[0] < s.length() && " \t\r\n".indexOf(s.charAt(pos[0])) >= 0) pos[0]++;
    }

    private static void expect(String s, int[] pos, char c) { next(s, pos, c, c); }

    /** Consumes the next non-blank char, which must be a or b, and returns it. */
    private static char next(String s, int[] pos, char a, char b) {
        char c = peek(s, pos);
        if (c != a && c != b || c == 0) throw bad("'" + a + "' expected at " + pos[0]);
        pos[0]++;
        return c;
    }

    private static ApiError bad(String why) { return new ApiError(400, "Invalid JSON: " + why); }

    /** Writes a map of String, Number, Boolean, null or nested maps as JSON. */
    @SuppressWarnings("unchecked")
    static String json(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, ?> e : map.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            quote(sb, e.getKey()).append(':');
            Object v = e.getValue();
            if (v instanceof String) quote(sb, (String) v);
            else if (v instanceof Map) sb.append(json((Map<String, ?>) v));
            else sb.append(v); // Number, Boolean or null
        }
        return sb.append('}').toString();
    }

    private static StringBuilder quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c)); // control characters
            else sb.append(c);
        }
        return sb.append('"');
    }
}
