// Stand-in for the maker's HTTP server, which can't be had: a small server on the JDK's
// com.sun.net.httpserver, bound to 127.0.0.1, serving the app's API paths (app.util.ApiEndpoints),
// generated book/media files, a few web pages and an object store for the app's cloud-storage upload (path style: /BUCKET/KEY).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start with {@code java stubserver.ApiServer [port]} or in process with {@link #start(int)}.
 * The app's {@code ApiEndpoints.baseUrl} must be {@link #baseUrl()} ("http://127.0.0.1:PORT/",
 * with the trailing slash, since the client appends paths such as "app/modularList.do").
 * Sessions are told by the request header {@code token} (the "msg" of a login reply).
 */
public final class ApiServer {
    private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final ExecutorService pool;
    final Backend api;   // package-private: test code in package stubserver may change its state
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Object[]> objects = new ConcurrentHashMap<>();   // path -> {bytes, content type}

    private ApiServer(int port, Map<String, Object> catalogue) throws IOException {
        api = new Backend(catalogue, LAST_CODES);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the given port (0: a free one) of 127.0.0.1. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port, loadCatalog());
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code issued to a phone (as the client sent it), or null. The SMS gateway is outside. */
    public static String lastSmsCode(String phone) { return LAST_CODES.get(phone); }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("listening on " + s.baseUrl());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> loadCatalog() throws IOException {
        byte[] data;
        try (InputStream in = ApiServer.class.getResourceAsStream("/stubserver/catalog.json")) {
            data = in != null ? in.readAllBytes()
                    : Files.readAllBytes(Paths.get(System.getProperty("stubserver.catalog", "stubs/server/stubserver/catalog.json")));
        }
        return (Map<String, Object>) Json.parse(new String(data, StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
        String query = ex.getRequestURI().getRawQuery();
        int status = 500;
        String note = "";
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String base = base(ex);
            Backend.Route route = api.routes.get(path);
            if (route != null) {
                Map<String, Object> reply;
                synchronized (api) {
                    try {
                        reply = route.run(new Backend.Req(params(query, body), ex.getRequestHeaders().getFirst("token"), base));
                    } catch (Backend.Fail f) {
                        reply = Backend.m("status", "false", "msg", f.getMessage());
                    }
                }
                note = reply.get("status") + " " + reply.get("msg");
                status = send(ex, 200, "application/json;charset=utf-8", Json.write(reply, base).getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("PUT") || method.equals("POST")) {
                if (path.isEmpty()) {
                    status = send(ex, 400, "text/plain", "no object key".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    objects.put(path, new Object[]{body, type == null ? "application/octet-stream" : type});
                    ex.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
                    ex.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
                    note = "stored " + body.length + " bytes";
                    status = send(ex, 200, null, new byte[0]);
                }
            } else if (method.equals("GET") || method.equals("HEAD")) {
                Object[] obj = objects.get(path);
                byte[] data = obj != null ? (byte[]) obj[0] : path.startsWith("files/") ? files.computeIfAbsent(path, this::make) : page(path);
                if (data == null) {
                    status = send(ex, 404, "application/json;charset=utf-8",
                            "{\"status\":\"false\",\"msg\":\"接口不存在\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    status = sendFile(ex, data, obj != null ? (String) obj[1] : type(path));
                }
            } else {
                status = send(ex, 405, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            note = e.toString();
            status = send(ex, 500, "application/json;charset=utf-8",
                    "{\"status\":\"false\",\"msg\":\"服务器内部错误\"}".getBytes(StandardCharsets.UTF_8));
        } finally {
            System.out.println("[stub-server] " + method + " /" + path + (query == null ? "" : "?" + query) + " -> " + status + " " + note);
            ex.close();
        }
    }

    /** The base URL as the client reached this server (its Host header), else 127.0.0.1. */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host != null && host.matches("[A-Za-z0-9.\\-]+(:\\d+)?|\\[[0-9A-Fa-f:]+\\](:\\d+)?") ? "http://" + host + "/" : baseUrl();
    }

    /** Query parameters, then a JSON object body or a form body (the client sends either). */
    @SuppressWarnings("unchecked")
    static Map<String, String> params(String query, byte[] body) {
        Map<String, String> p = new LinkedHashMap<>();
        split(query, false, p);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            Object json;
            try {
                json = Json.parse(text);
            } catch (RuntimeException e) {
                throw new Backend.Fail("请求格式不正确");
            }
            for (Map.Entry<String, Object> e : ((Map<String, Object>) json).entrySet()) {
                Object v = e.getValue();
                if (v instanceof Double && (Double) v == Math.rint((Double) v)) v = ((Double) v).longValue();
                if (v != null) p.put(e.getKey(), v instanceof Map || v instanceof List ? Json.write(v, null) : v.toString());
            }
        } else if (!text.isEmpty()) {
            split(text, true, p);
        }
        return p;
    }

    private static void split(String s, boolean form, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k, form), decode(v, form));
        }
    }

    /** Percent-decoding; '+' stays '+' in a query (the client sends phone numbers such as +44...). */
    static String decode(String s, boolean form) {
        byte[] in = (form ? s.replace('+', ' ') : s).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int k = 0; k < in.length; k++) {
            if (in[k] == '%' && k + 2 < in.length && hex(in[k + 1]) >= 0 && hex(in[k + 2]) >= 0) {
                out.write(hex(in[k + 1]) * 16 + hex(in[k + 2]));
                k += 2;
            } else {
                out.write(in[k]);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static int hex(byte b) { return Character.digit((char) b, 16); }

    private static int send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head || data.length == 0 ? -1 : data.length);
        if (!head && data.length > 0) ex.getResponseBody().write(data);
        return code;
    }

    /** Sends a file, honouring a single "Range: bytes=a-b" (players ask for parts). */
    private static int sendFile(HttpExchange ex, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.matches("bytes=\\d*-\\d*") || range.equals("bytes=-")) return send(ex, 200, type, data);
        String[] ab = range.substring(6).split("-", -1);
        long len = data.length, a, b;
        if (ab[0].isEmpty()) {
            a = Math.max(0, len - Long.parseLong(ab[1]));
            b = len - 1;
        } else {
            a = Long.parseLong(ab[0]);
            b = ab[1].isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(ab[1]));
        }
        if (a > b || a >= len) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
            return send(ex, 416, type, new byte[0]);
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + len);
        return send(ex, 206, type, Arrays.copyOfRange(data, (int) a, (int) b + 1));
    }

    private static String type(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1);
        switch (ext) {
            case "png": return "image/png";
            case "epub": return "application/epub+zip";
            case "wav": return "audio/wav";
            case "mp4": return "video/mp4";
            case "zip": return "application/zip";
            case "apk": return "application/vnd.android.package-archive";
            case "html": case "htm": return "text/html;charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder s = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) s.append(String.format("%02X", b));
        return s.toString();
    }

    // ---------------------------------------------------------------- served files and pages

    /** Builds files/KIND/NAME on first request; null when there is no such file. */
    @SuppressWarnings("unchecked")
    private byte[] make(String path) {
        if (path.equals("files/app-update.apk")) {
            return Media.zip(Map.of("README.txt", "Update package placeholder from the stand-in server."));
        }
        String[] seg = path.split("/");
        if (seg.length != 3 || seg[2].lastIndexOf('.') < 1) return null;
        String stem = seg[2].substring(0, seg[2].lastIndexOf('.')), ext = seg[2].substring(seg[2].lastIndexOf('.') + 1);
        int id = stem.matches("\\d{1,8}") ? Integer.parseInt(stem) : -1;
        if (ext.equals("png")) {
            int[] size = Map.of("cover", new int[]{150, 200}, "detail", new int[]{360, 200}, "banner", new int[]{320, 180},
                    "icon", new int[]{48, 48}, "head", new int[]{64, 64}).get(seg[1]);
            return size == null ? null : Media.png(size[0], size[1], stem.hashCode());
        }
        boolean byBook = seg[1].equals("epub") || seg[1].equals("ar");   // else the name is a chapter (file) id
        Map<String, Object> b = api.books.get(byBook ? id : id / 100);
        int type = Backend.num(b, "type", 0);
        switch (seg[1] + "." + ext) {
            case "epub.epub":
                if (type != 1) return null;
                List<String> chapters = (List<String>) (List<?>) Backend.list(b, "chapters");
                return Media.encrypt(Media.epub(id, Backend.str(b, "name"), api.names(b, "authors"), Backend.str(b, "memo").replace("\\n", " "), chapters),
                        Backend.str(api.cat, "epubKey"));
            case "audio.wav": return type == 2 ? Media.wav(60) : null;
            case "video.mp4": return type == 3 ? Media.mp4() : null;
            case "ar.zip":
                if (stem.startsWith("pack-")) {
                    Map<String, Object> pack = (Map<String, Object>) api.cat.get("arPack");
                    return stem.equals("pack-" + Backend.num(pack, "id", 1)) ? Media.arZip(Backend.str(pack, "name"), Backend.str(pack, "version")) : null;
                }
                return type == 4 ? Media.arZip(Backend.str(b, "name"), "1.0.0") : null;
            default: return null;
        }
    }

    @SuppressWarnings("unchecked")
    private byte[] page(String path) {
        Map<String, Object> p = (Map<String, Object>) ((Map<String, Object>) api.cat.getOrDefault("pages", Map.of())).get(path);
        if (p == null) return null;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Backend.str(p, "title") + "</title></head><body><h1>"
                + Backend.str(p, "title") + "</h1><p>" + Backend.str(p, "body") + "</p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }
}
