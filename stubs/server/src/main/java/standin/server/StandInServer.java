// Part of the stand-in for the app's backend server: HTTP server, routing and the request envelope.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Loopback-only server answering the app's requests from in-memory state.
 * POST /api/{code}, /base/{code}, /baseapi/{code}, /product/{code}, /rights/{code} (JSON bodies),
 * POST /chat/stream (server-sent events), PUT/GET /oss/{bucket}/{key} (file store).
 */
public final class StandInServer {
    private final int requestedPort;
    private final State state = new State();
    private HttpServer http;
    private ExecutorService pool;
    static final Map<String, Function<Req, Object>> ROUTES = new HashMap<>();

    static {
        AccountApi.register(ROUTES);
        ComicApi.register(ROUTES);
    }

    public StandInServer(int port) { this.requestedPort = port; }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8866).start();
        System.out.println("stand-in server on " + s.baseUrl());
    }

    public synchronized StandInServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        state.seed(baseUrl());
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
    }

    public int port() { return http != null ? http.getAddress().getPort() : requestedPort; }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    /** The in-memory state; tests may change it directly (e.g. make a user VIP or set failure hooks). */
    public State state() { return state; }

    /** Thrown by handlers to answer {code, msg}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /** A body written as is (17113). */
    static final class Raw {
        final String text;
        Raw(String text) { this.text = text; }
    }

    /** One decoded request: code, JSON body, the caller (if the session is valid) and the state. */
    static final class Req {
        final String code;
        final Map<String, Object> body;
        final State st;
        final State.User user;

        Req(String code, Map<String, Object> body, State st) {
            this.code = code;
            this.body = body;
            this.st = st;
            this.user = st.session(str("userid"), str("sid"));
        }

        String str(String k) {
            Object v = body.get(k);
            if (v instanceof Double && (Double) v == Math.rint((Double) v)) v = ((Double) v).longValue();
            return v == null ? "" : v.toString();
        }

        int num(String k, int def) {
            Object v = body.get(k);
            if (v instanceof Number) return ((Number) v).intValue();
            try { return v == null ? def : (int) Double.parseDouble(v.toString().trim()); } catch (NumberFormatException e) { return def; }
        }

        List<?> list(String k) { return body.get(k) instanceof List ? (List<?>) body.get(k) : List.of(); }

        State.User need() {
            if (user == null) throw new Fail(401, "请先登录");
            return user;
        }
    }

    static Map<String, Object> ok(Object data) { return Json.map("code", 0, "msg", "ok", "data", data); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
            String method = ex.getRequestMethod();
            if (path.startsWith("/oss/")) { files(ex, method, path.substring(5)); return; }
            byte[] in = ex.getRequestBody().readAllBytes();
            Map<String, Object> body = Json.object(new String(in, StandardCharsets.UTF_8));
            if (path.equals("/chat/stream")) {
                Req q;
                synchronized (state) { q = new Req("stream", body, state); }
                ComicApi.stream(ex, q);
                return;
            }
            String[] parts = path.split("/");
            if (parts.length != 3 || !List.of("api", "base", "baseapi", "product", "rights").contains(parts[1])) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Function<Req, Object> h = ROUTES.get(parts[2]);
            Object out;
            try {
                if (h == null) throw new Fail(404, "未知接口 " + parts[2]);
                synchronized (state) { out = h.apply(new Req(parts[2], body, state)); }
            } catch (Fail f) {
                out = Json.map("code", f.code, "msg", f.getMessage(), "message", f.getMessage());
            }
            if (out instanceof Raw) send(ex, 200, "text/plain; charset=utf-8", ((Raw) out).text.getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", Json.write(Json.map("code", 500, "msg", "服务器错误")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** OSS stand-in: PUT stores the raw bytes, GET/HEAD return them. Keys are "{bucket}/{objectKey}". */
    private void files(HttpExchange ex, String method, String key) throws IOException {
        // Any PUT or POST is stored without checking signature or authorization headers, and the
        // uploaded Content-Type is not kept, unlike real OSS, which rejects unsigned writes to
        // private buckets and answers later reads with the Content-Type given at upload.
        if (method.equals("PUT") || method.equals("POST")) {
            byte[] data = ex.getRequestBody().readAllBytes();
            synchronized (state) { state.files.put(key, data); }
            // The ETag here is the hex of java.util.Arrays.hashCode over the bytes, whereas a real
            // OSS simple upload answers with the quoted MD5 hex of the object.
            ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(data)) + "\"");
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        byte[] data;
        synchronized (state) { data = state.files.get(key); }
        // A missing key gets a plain-text 404 here, while real OSS answers 404 with an XML error
        // body naming NoSuchKey.
        if (data == null) { send(ex, 404, "text/plain", "no such object".getBytes(StandardCharsets.UTF_8)); return; }
        String k = key.toLowerCase();
        // The type is guessed only from the key's suffix, so an object uploaded with another
        // Content-Type is still served as the suffix implies, which real OSS does not do.
        String type = k.endsWith(".png") ? "image/png" : k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg"
                : k.endsWith(".mp4") ? "video/mp4" : k.endsWith(".ttf") ? "font/ttf" : k.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
        if (method.equals("HEAD")) {
            ex.getResponseHeaders().add("Content-Type", type);
            ex.sendResponseHeaders(200, -1);
            return;
        }
        send(ex, 200, type, data);
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(data); }
    }
}
