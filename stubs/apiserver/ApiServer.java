/*
 * Stand-in for the app's real API server, which cannot be had here.
 * A small local HTTP server that answers the app's POST requests ("method_name" etc.)
 * from stubs/apiserver/data.json (read relative to the working directory), plus
 * GET /media/*.wav (generated tone), /media/*.m3u8 (minimal HLS playlist), /page/*.html
 * (tiny page) and /images/<name> (the PNG of that name in stubs/apiserver/images/, else 404).
 * Data lives in memory; view counts and new users are never written back.
 * Start: mvn -q exec:java -Dexec.mainClass=apiserver.ApiServer -Dexec.classpathScope=test
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {
    public static final String DATA_FILE = "stubs/apiserver/data.json";
    public static final String IMAGES = "stubs/apiserver/images/";
    private static final int PAGE_SIZE = 10;

    private final HttpServer http;
    private final List<JSONObject> channels = new ArrayList<>();
    private final List<JSONObject> categories = new ArrayList<>();
    private final List<JSONObject> banners = new ArrayList<>();
    private final List<JSONObject> users = new ArrayList<>();

    private ApiServer(HttpServer http, JSONObject data) throws JSONException {
        this.http = http;
        addAll(channels, data.getJSONArray("channels"));
        addAll(categories, data.getJSONArray("categories"));
        addAll(banners, data.getJSONArray("banners"));
        addAll(users, data.getJSONArray("users"));
    }

    private static void addAll(List<JSONObject> to, JSONArray from) throws JSONException {
        for (int i = 0; i < from.length(); i++) to.add(from.getJSONObject(i));
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static ApiServer start(int port) throws IOException {
        JSONObject data;
        try {
            data = new JSONObject(Files.readString(Path.of(DATA_FILE), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad " + DATA_FILE + ": " + e.getMessage(), e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ApiServer server;
        try {
            server = new ApiServer(http, data);
        } catch (JSONException e) {
            throw new IOException("bad " + DATA_FILE + ": " + e.getMessage(), e);
        }
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() { return http.getAddress().getPort(); }
    public String base() { return "http://127.0.0.1:" + port(); }
    public String url() { return base() + "/api"; }
    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(s.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.equals("/api") && method.equals("POST")) {
                Map<String, String> f = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String body;
                try {
                    body = new JSONObject().put("lantevik", answer(f)).toString();
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                send(ex, 200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.startsWith("/media/") && path.endsWith(".wav")) {
                send(ex, 200, "audio/wav", wav());
            } else if (method.equals("GET") && path.startsWith("/media/") && path.endsWith(".m3u8")) {
                String m3u = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n"
                        + "#EXTINF:10.0,\n/media/seg.ts\n#EXT-X-ENDLIST\n";
                send(ex, 200, "application/vnd.apple.mpegurl", m3u.getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.startsWith("/page/") && path.endsWith(".html")) {
                String name = path.substring(6, path.length() - 5).replaceAll("[<>&\"]", "");
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                        + "</title></head><body><h1>" + name + "</h1></body></html>";
                send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.matches("/images/[\\w.-]+\\.png") && Files.isRegularFile(Path.of(IMAGES + path.substring(8)))) {
                send(ex, 200, "image/png", Files.readAllBytes(Path.of(IMAGES + path.substring(8))));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        for (String k : new String[]{"method_name", "page", "search_text", "channel_id", "cat_id", "email", "password", "name", "phone"})
            f.putIfAbsent(k, "");
        return f;
    }

    private synchronized JSONArray answer(Map<String, String> f) throws JSONException {
        int page;
        try { page = Math.max(1, Integer.parseInt(f.get("page").trim())); } catch (NumberFormatException e) { page = 1; }
        switch (f.get("method_name")) {
            case "home": {
                JSONArray bs = new JSONArray();
                for (JSONObject b : banners) bs.put(banner(b));
                return new JSONArray().put(new JSONObject().put("banners", bs)
                        .put("latest", out(latest())).put("most_viewed", out(mostViewed())));
            }
            case "all": return out(page(channels, page));
            case "cat_tv": {
                List<JSONObject> in = new ArrayList<>();
                for (JSONObject c : channels) if (c.getString("cat_id").equals(f.get("cat_id"))) in.add(c);
                return out(page(in, page));
            }
            case "cat_list": {
                JSONArray a = new JSONArray();
                for (JSONObject c : page(categories, page))
                    a.put(new JSONObject().put("cid", c.getString("cid")).put("category_name", c.getString("category_name"))
                            .put("category_image", onServer(c.getString("category_image"))));
                return a;
            }
            case "most_viewed": return out(mostViewed());
            case "search": {
                String q = f.get("search_text").toLowerCase(Locale.ROOT);
                List<JSONObject> in = new ArrayList<>();
                for (JSONObject c : channels) if (c.getString("title").toLowerCase(Locale.ROOT).contains(q)) in.add(c);
                return out(in);
            }
            case "tv": {
                JSONObject c = channel(f.get("channel_id"));
                if (c == null) return status("0", "Channel not found");
                c.put("views", c.getInt("views") + 1);
                return status("1", "View added");
            }
            case "user_register": {
                String email = f.get("email").trim();
                if (email.isEmpty() || f.get("password").isEmpty()) return status("0", "Email and password are required");
                for (JSONObject u : users) if (u.getString("email").equalsIgnoreCase(email)) return status("0", "Email address already used");
                users.add(new JSONObject().put("email", email).put("password", f.get("password"))
                        .put("name", f.get("name")).put("phone", f.get("phone")));
                return status("1", "Registration successful");
            }
            case "user_login": {
                for (int i = 0; i < users.size(); i++) {
                    JSONObject u = users.get(i);
                    if (u.getString("email").equalsIgnoreCase(f.get("email").trim()) && u.getString("password").equals(f.get("password"))) {
                        JSONArray a = status("1", "Login successful");
                        a.getJSONObject(0).put("user_id", String.valueOf(i + 1)).put("name", u.getString("name"));
                        return a;
                    }
                }
                return status("0", "Email or password is wrong");
            }
            default: return status("0", "Unknown method");
        }
    }

    private static JSONArray status(String success, String msg) throws JSONException {
        return new JSONArray().put(new JSONObject().put("success", success).put("msg", msg));
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = (page - 1) * PAGE_SIZE;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private JSONObject channel(String id) throws JSONException {
        for (JSONObject c : channels) if (c.getString("id").equals(id)) return c;
        return null;
    }

    private List<JSONObject> latest() {
        List<JSONObject> l = new ArrayList<>(channels);
        l.sort(Comparator.comparing((JSONObject c) -> c.optString("date")).reversed().thenComparingInt(c -> c.optInt("id")));
        return l.subList(0, Math.min(10, l.size()));
    }

    private List<JSONObject> mostViewed() {
        List<JSONObject> l = new ArrayList<>(channels);
        l.sort(Comparator.comparingInt((JSONObject c) -> c.optInt("views")).reversed().thenComparingInt(c -> c.optInt("id")));
        return l.subList(0, Math.min(10, l.size()));
    }

    private JSONObject banner(JSONObject b) throws JSONException {
        List<JSONObject> in = new ArrayList<>();
        JSONArray ids = b.getJSONArray("channels");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject c = channel(ids.getString(i));
            if (c != null) in.add(c);
        }
        return new JSONObject().put("banner_title", b.getString("banner_title"))
                .put("banner_description", b.getString("banner_description"))
                .put("banner_image", onServer(b.getString("banner_image")))
                .put("total", String.valueOf(in.size())).put("channels", out(in));
    }

    /** A data value as the app sees it: {server} stands for this server. */
    private String onServer(String value) {
        return value.replace("{server}", base());
    }

    /** Channel objects as the app sees them: all strings, {server} replaced. */
    private JSONArray out(List<JSONObject> list) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject c : list) {
            JSONObject o = new JSONObject();
            for (String k : new String[]{"id", "title", "image", "type", "url", "cat_id", "date"}) o.put(k, c.getString(k));
            o.put("url", onServer(o.getString("url")));
            o.put("views", String.valueOf(c.getInt("views")));
            a.put(o);
        }
        return a;
    }

    /** One second of a quiet 440 Hz tone: 8 kHz, mono, 16-bit PCM WAV. */
    private static byte[] wav() {
        int rate = 8000, n = rate;
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
        for (int i = 0; i < n; i++) b.putShort((short) (1000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return b.array();
    }
}
