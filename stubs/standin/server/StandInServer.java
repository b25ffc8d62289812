/*
 * Stand-in for the app's backend servers: the user centre and merchant service (/ums, /qwums),
 * orders and card business (/eas, /qweas), payments and recharges (/ocs, /qwocs), messages (/mnc),
 * logs (/ors), app updates (/qwomc) and the face-verify service (/faceid). The real servers cannot
 * be had; this one answers the same paths on this machine from an in-memory store. Point the app
 * at it with the system property sales.server.url (see model.HttpRepository).
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The stand-in server: the JDK's HTTP server on the loopback address. Every path answers
 * {"code", "msg", "data"} as the real servers do; routes marked as needing a login check the
 * request's userId and token (the token the app builds carries the session secret handed out at
 * login as its password) and answer 617 otherwise.
 * <p>
 * Start it with {@link #start(int)} (0 picks a free port) or from the command line through
 * {@link Main}. Besides the app's paths it has a few of its own under /standin/ for whoever drives
 * it (place an order as the web shop would, mark a payment paid as Alipay/WeChat would, send a
 * message, offer a new app version); the same are methods of {@link #store()}.
 */
public final class StandInServer {

    /**
     * One path's work: returns the answer's data (any object Gson can write, or null), or throws
     * {@link ApiError} for an answer with another code.
     */
    public interface Route {
        Object handle(Call call);
    }

    private static final class Entry {
        final Route route;
        final boolean login;
        final boolean raw;

        Entry(Route route, boolean login, boolean raw) {
            this.route = route;
            this.login = login;
            this.raw = raw;
        }
    }

    /**
     * Where stored photos are served: GET this prefix + the name the upload answered.
     */
    static final String IMAGE_PATH = "/ums/c/user/img/";
    /**
     * Where payment QR images are served: GET this prefix + payment id + ".png".
     */
    static final String QR_PATH = "/standin/qr/";
    /**
     * A plain placeholder image (a solid grey PNG) for the advert banners.
     */
    static final String PLACEHOLDER_PATH = "/standin/placeholder.png";

    private final Store store = new Store();
    private final Map<String, Entry> routes = new LinkedHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        AccountRoutes.register(this);
        MoneyRoutes.register(this);
        OrderRoutes.register(this);
        ServiceRoutes.register(this);
        AdminRoutes.register(this);
    }

    /**
     * Starts a server on the loopback address.
     *
     * @param port the port, or 0 for a free one
     */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The base to put in the system property sales.server.url, e.g. http://127.0.0.1:8080
     */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Marks a payment (by payment id, or all open payments of an order by order id) paid.
     */
    public int markPaid(String id) {
        return store.markPaid(id);
    }

    /**
     * The login or verification code last sent to the phone for the purpose ("login", "register",
     * "bindPhone", ...) and not yet used; the console shows the same.
     */
    public String lastCode(String phone, String purpose) {
        return store.lastCode(phone, purpose);
    }

    void route(String path, boolean login, Route route) {
        routes.put(path, new Entry(route, login, false));
    }

    /**
     * A path of an outside service whose answer is its own JSON, without the envelope.
     */
    void rawRoute(String path, Route route) {
        routes.put(path, new Entry(route, false, true));
    }

    // ------------------------------------------------------------------------------------------
    // serving
    // ------------------------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod()) && (path.startsWith(IMAGE_PATH) || path.startsWith(QR_PATH) || path.equals(PLACEHOLDER_PATH))) {
                serveImage(exchange, path);
                return;
            }
            Entry entry = routes.get(path);
            if (entry == null) {
                send(exchange, 404, envelope("404", "没有这个接口：" + path, null));
                return;
            }
            byte[] bytes = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Call call = parse(path, type, bytes);
            call.body.addProperty("_host", host(exchange));
            JsonObject answer;
            synchronized (store) {
                try {
                    if (entry.login) {
                        call.user = authenticate(call);
                    }
                    Object data = entry.route.handle(call);
                    answer = entry.raw ? (JsonObject) data : envelope("200", "成功", data);
                } catch (ApiError e) {
                    answer = envelope(e.code, e.getMessage(), e.data);
                }
            }
            System.out.println("[stand-in] " + path + " -> " + (entry.raw ? "answered" : answer.get("code").getAsString()));
            send(exchange, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, envelope("500", "服务器错误：" + e, null));
        }
    }

    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort());
    }

    /**
     * The user named by the request's userId, whose token carries the session secret as password.
     * The token is the JSON the app builds when its native cipher is absent; a token that is not
     * JSON (enciphered) is accepted by its user id alone.
     */
    private Store.User authenticate(Call call) {
        Store.User user = store.userById(call.str("userId"));
        if (user == null || user.tmsi == null) {
            throw new ApiError("617", "登录已失效，请重新登录");
        }
        String token = call.str("token");
        if (token == null) {
            throw new ApiError("617", "登录已失效，请重新登录");
        }
        JsonObject credentials = null;
        try {
            JsonElement e = new JsonParser().parse(token);
            credentials = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            credentials = null;
        }
        if (credentials != null && (!user.userId.equals(Json.str(credentials, "userId")) || !user.tmsi.equals(Json.str(credentials, "password")))) {
            throw new ApiError("617", "登录已失效，请重新登录");
        }
        return user;
    }

    private void serveImage(HttpExchange exchange, String path) throws IOException {
        byte[] bytes;
        String type;
        if (path.equals(PLACEHOLDER_PATH)) {
            byte[][] grey = new byte[90][320];
            for (byte[] row : grey) {
                Arrays.fill(row, (byte) 0xc0);
            }
            bytes = Png.encode(grey);
            type = "image/png";
        } else if (path.startsWith(QR_PATH)) {
            String id = path.substring(QR_PATH.length()).replace(".png", "");
            Store.Payment payment;
            synchronized (store) {
                payment = store.payments.get(id);
            }
            if (payment == null) {
                send(exchange, 404, envelope("404", "no such payment", null));
                return;
            }
            bytes = Png.pattern(payment.channel + ":" + payment.id + ":" + Store.yuan(payment.amount), 29, 8);
            type = "image/png";
        } else {
            Store.Photo photo;
            synchronized (store) {
                photo = store.photos.get(path.substring(IMAGE_PATH.length()));
            }
            if (photo == null) {
                send(exchange, 404, envelope("404", "no such image", null));
                return;
            }
            bytes = photo.bytes;
            type = photo.name.endsWith(".png") ? "image/png" : "image/jpeg";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject envelope(String code, String msg, Object data) {
        return Json.obj("code", code, "msg", msg, "data", data);
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = Json.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------------------------------
    // request bodies
    // ------------------------------------------------------------------------------------------

    static Call parse(String path, String contentType, byte[] bytes) {
        JsonObject body = new JsonObject();
        Map<String, byte[]> files = new LinkedHashMap<>();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
            parseMultipart(bytes, boundary, body, files);
        } else if (bytes.length > 0) {
            JsonElement e = new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                body = e.getAsJsonObject();
            }
        }
        return new Call(path, body, files);
    }

    /**
     * Splits a multipart/form-data body: parts with a filename go to {@code files}, the others to
     * {@code fields} as text.
     */
    static void parseMultipart(byte[] bytes, String boundary, JsonObject fields, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(bytes, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < bytes.length && bytes[start] == '-' && bytes[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(bytes, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(bytes, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(bytes, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(bytes, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = attribute(headers, "name");
            if (name != null) {
                if (attribute(headers, "filename") != null) {
                    files.put(name, content);
                } else {
                    fields.addProperty(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int from = i + marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
