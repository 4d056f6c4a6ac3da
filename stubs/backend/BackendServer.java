// Stand-in for the app's PHP web service (the *.example hosts of the app's literal URLs) and for the
// Google geocoding web service it calls: one small HTTP/HTTPS server on this machine that answers
// every script the app calls from data it holds in memory for the run. A JVM hosts file
// (stubs/hosts, -Djdk.net.hosts.file=stubs/hosts) points those names at 127.0.0.1; the server listens
// on 127.0.0.1 ports 80 and 443, the ports the URLs use, and routes on the script's file name
// (dashboard.php under /admin/ is the admin one). There is no SMS gateway and no GCM: the OTP an
// SMS would carry is read with lastOtp(mobile), the push payloads with pushes(userId).
//
// HTTPS keystore, made at build time (path: -Dbackend.keystore, default target/backend.jks;
// password: -Dbackend.storepass, default changeit) and trusted through -Djavax.net.ssl.trustStore:
//
//   keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12
//       -dname "CN=backend.example"
//       -ext "SAN=dns:backend.example,dns:delivery-app.example,dns:rides.example,dns:service.example,dns:signup.example,dns:api.example,dns:rides-api.example,dns:delivery.example,dns:orders.example"
//       -keystore target/backend.jks -storepass changeit -keypass changeit
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.json.JSONException;
import org.json.JSONObject;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One script: the JSON (or HTML text, or image bytes) it answers; null for "not found". */
    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** The request parameters (JSON body, form body or query string) and where they came. */
    static class Req {
        final JSONObject p;
        final String path;

        Req(JSONObject p, String path) {
            this.p = p;
            this.path = path;
        }

        String s(String k) {
            return p.optString(k, "").trim();
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String k, int def) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final Store store = new Store();
    private static final Map<String, Handler> routes = new HashMap<>();
    private static final List<HttpServer> servers = new ArrayList<>();
    private static ExecutorService pool;

    static {
        Accounts.register(routes);
        Orders.register(routes);
        Admin.register(routes);
    }

    /** Starts the http (80) and https (443) listeners on 127.0.0.1; a second call does nothing. */
    public static synchronized void start() {
        if (!servers.isEmpty()) return;
        try {
            InetAddress lo = InetAddress.getLoopbackAddress();
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
            servers.add(http);
            File ks = new File(System.getProperty("backend.keystore", "target/backend.jks"));
            if (ks.isFile()) {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(ks)));
                servers.add(https);
            } else {
                System.err.println("backend: no keystore at " + ks + ", https is not served");
            }
            for (HttpServer s : servers) {
                s.createContext("/", BackendServer::handle);
                s.setExecutor(pool);
                s.start();
            }
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("backend: cannot start", e);
        }
    }

    public static synchronized void stop() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
        if (pool != null) pool.shutdownNow();
        pool = null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend: serving on 127.0.0.1:80" + (servers.size() > 1 ? " and :443" : ""));
        Thread.currentThread().join();
    }

    /** The OTP last sent by "SMS" to this mobile number (signup or password reset), or null. */
    public static String lastOtp(String mobile) {
        synchronized (store) {
            return store.lastOtp.get(mobile);
        }
    }

    /** The push payloads (the GCM "message" JSON text) sent so far to this user id. */
    public static List<String> pushes(String userId) {
        synchronized (store) {
            return new ArrayList<>(store.pushes.getOrDefault(userId, List.of()));
        }
    }


    private static SSLContext sslContext(File ks) throws Exception {
        char[] pass = System.getProperty("backend.storepass", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.contains("/admin/")) name = "admin/" + name;
            if (path.startsWith("/maps/api/geocode/")) name = "geocode";
            if (path.contains("/uploads/")) name = "uploads";
            if (path.contains("/apks/")) name = "apks";
            Handler route = routes.get(name);
            if (route == null) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Req req = new Req(params(ex.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8)), path);
            Object out;
            synchronized (store) {
                out = route.handle(req);
            }
            if (out == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            else if (out instanceof byte[]) send(ex, 200, "image/jpeg", (byte[]) out);
            else if (out instanceof String) send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Query-string parameters, overlaid by a JSON body or, failing that, a form body. */
    static JSONObject params(String query, String body) throws JSONException {
        JSONObject p = new JSONObject();
        form(query, p);
        String b = body.trim();
        if (b.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(b);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    p.put(k, json.get(k));
                }
            } catch (JSONException e) {
                form(b, p);
            }
        } else {
            form(b, p);
        }
        return p;
    }

    private static void form(String s, JSONObject p) throws JSONException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                p.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    /** {"status":ok,"message":msg} */
    static JSONObject result(boolean ok, String message) throws JSONException {
        return new JSONObject().put("status", ok).put("message", message);
    }
}
