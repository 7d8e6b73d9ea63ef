// Stand-in for the app's backend (not to be had): a loopback HTTP server on the JDK's server and Gson that
// answers the app's paths with {code, msg, data}, its state in memory, seeded from one data file.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    /** The part of the app's base URL before the paths: BASE_API_URL = url(). */
    static final String BASE = "/app";
    static final String DEFAULT_DATA = "stubs/server/data.json";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    private static StubServer shared;

    public interface Handler {
        JsonObject handle(Call c);
    }

    final Map<String, Handler> routes = new HashMap<>();
    private final String dataFile;
    private final HttpServer http;
    private final String url;
    JsonObject db;
    private volatile boolean down;

    public StubServer(int port, String dataFile) throws IOException {
        this.dataFile = dataFile == null ? DEFAULT_DATA : dataFile;
        Routes.add(routes);
        HomeRoutes.add(routes);
        CourseRoutes.add(routes);
        MeRoutes.add(routes);
        ShopRoutes.add(routes);
        EvaluationRoutes.add(routes);
        ReadingRoutes.add(routes);
        ReciteRoutes.add(routes);
        WebRoutes.add(routes);
        LiveRoutes.add(routes);
        InetAddress host = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::serve);
        url = "http://" + host.getHostAddress() + ":" + http.getAddress().getPort() + BASE;
        reset();
        http.start();
    }

    /** The one server of this JVM (tests): started on a free port with the default data file. */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = new StubServer(0, null);
        }
        return shared;
    }

    public String url() {
        return url;
    }

    /** State back to the data file; "{base}" in it stands for url(). */
    public synchronized void reset() {
        try {
            String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
            db = JsonParser.parseString(text.replace("{base}", url)).getAsJsonObject();
            down = false;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + dataFile, e);
        }
    }

    /** While down (tests), every call fails with HTTP 503, as a server that is out of service. */
    public void down(boolean down) {
        this.down = down;
    }

    /** The last code sent to the phone, or null. */
    public synchronized String lastCode(String phone) {
        JsonElement code = db.getAsJsonObject("last_codes").get(phone);
        return code == null ? null : code.getAsString();
    }

    /** The whole state as JSON text. */
    public synchronized String state() {
        return db.toString();
    }

    private void serve(HttpExchange ex) throws IOException {
        if (down) {
            ex.sendResponseHeaders(503, -1);
            ex.close();
            return;
        }
        String path = ex.getRequestURI().getPath();
        if (path.startsWith(BASE)) {
            path = path.substring(BASE.length());
        }
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/img/")) {
                out = PNG;
                type = "image/png";
            } else if ((out = WebRoutes.file(db, path)) != null) {
                type = "application/octet-stream";
            } else if (db.getAsJsonObject("pages").has(path)) {
                String title = db.getAsJsonObject("pages").get(path).getAsString();
                out = ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                Call call = new Call(this, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), read(ex.getRequestBody()));
                Handler handler = routes.get(path);
                JsonObject reply;
                if (handler == null) {
                    status = 404;
                    reply = Call.reply(404, "no such path: " + path, null);
                    System.out.println("stand-in server: no handler for " + path);
                } else {
                    synchronized (this) {
                        try {
                            reply = handler.handle(call);
                        } catch (Call.Fail f) {
                            reply = f.reply;
                        }
                    }
                }
                out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(Call.reply(500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    /** args: port (0 = a free one), optional data file path. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
        System.out.println("stand-in server at " + server.url() + " (run the app with -Dbeisu.api.url=" + server.url() + ")");
    }
}
