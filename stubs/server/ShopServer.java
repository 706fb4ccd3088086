/*
 * Backend stand-in (a small working replacement of the shop's server): serves the app's paths on
 * 127.0.0.1 port 80 (http) and 443 (https), whatever the host name, from the state in ShopState,
 * and the pictures: a GET of .../upload/NAME answers the uploaded bytes, of an image path the seed
 * names (.../images/...) a placeholder PNG of one colour taken from the path.
 * Tests and the start run it in-process: start() once, reset() between tests, failNext(...) to
 * make a path answer an error, tokensSentInClear() to see which requests sent a session token over
 * plain http. Run alone: java -cp <classes>:<fastjson> server.ShopServer
 *
 * System properties: shop.server.seed (default stubs/server/seed.json), shop.server.rsaKey
 * (default stubs/server/rsa_private_key.txt), shop.server.keystore (default
 * target/shop-server-keystore.p12, made by stubs/make-keystore.sh), shop.server.keystorePassword
 * (default changeit).
 */
package server;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

public class ShopServer {

    /** Every path served, by its lower-case form (the app writes some paths in two cases). */
    private static final Map<String, Route> PATHS = new HashMap<>();

    static {
        Map<String, Route> paths = new HashMap<>();
        // One area per class; each later area adds its register call here.
        HomeApi.register(paths);
        LoginApi.register(paths);
        UserApi.register(paths);
        AddressApi.register(paths);
        CouponApi.register(paths);
        GoodsApi.register(paths);
        GoodsListApi.register(paths);
        MoneyApi.register(paths);
        StoreApi.register(paths);
        HomePageApi.register(paths);
        SaleApi.register(paths);
        OrderApi.register(paths);
        for (Map.Entry<String, Route> e : paths.entrySet()) {
            PATHS.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
        }
    }

    private static boolean started;
    private static ShopState state;
    /** Requests being answered now, and how many have been answered. */
    private static final AtomicInteger inProgress = new AtomicInteger();
    private static final AtomicLong answered = new AtomicLong();
    /** Error replies queued per lower-case path by failNext, answered before the path's own. */
    private static final Map<String, Deque<JSONObject>> failures = new HashMap<>();
    /** The requests (method, host and path) that sent a session token over plain http. */
    private static final Set<String> tokensInClear = new LinkedHashSet<>();

    /** Starts both servers with the seed state; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        state = ShopState.load();
        try {
            InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
            ExecutorService threads = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "shop-server");
                t.setDaemon(true);
                return t;
            });
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer server : new HttpServer[] {http, https}) {
                server.createContext("/", ShopServer::handle);
                server.setExecutor(threads);
                server.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("shop server: cannot listen on 127.0.0.1:80 and :443", e);
        }
        started = true;
        System.out.println("[shop-server] listening on 127.0.0.1:80 (http) and 127.0.0.1:443 (https)");
    }

    /** Puts the state back to the seed and drops queued failures. */
    public static synchronized void reset() {
        state = ShopState.load();
        failures.clear();
        tokensInClear.clear();
    }

    /** The next answer of the path (any host; each call queues one more) is {"code":code,"message":message}. */
    public static synchronized void failNext(String path, int code, String message) {
        failures.computeIfAbsent(path.toLowerCase(Locale.ROOT), k -> new ArrayDeque<>())
                .add(Route.reply(code, message));
    }

    /** How many requests have been answered, or -1 while one is being answered (tests wait for their replies). */
    public static long answered() {
        return inProgress.get() > 0 ? -1 : answered.get();
    }

    /** The requests since the last reset that sent a session token over plain http. */
    public static synchronized Set<String> tokensSentInClear() {
        return new LinkedHashSet<>(tokensInClear);
    }

    /** The live state, e.g. state().smsCodes.get(phone) or state().userByPhone(phone). */
    public static synchronized ShopState state() {
        return state;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        inProgress.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            answered.incrementAndGet();
            inProgress.decrementAndGet();
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject reply;
        String what = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                + exchange.getRequestURI().getPath();
        byte[] picture = exchange.getRequestMethod().equals("GET") ? picture(exchange.getRequestURI().getPath()) : null;
        if (picture != null) {
            System.out.println("[shop-server] " + what + " -> 200 picture");
            send(exchange, 200, "image/png", picture);
            return;
        }
        try {
            Request req = new Request(exchange);
            String key = req.path.toLowerCase(Locale.ROOT);
            synchronized (ShopServer.class) {
                if (!(exchange instanceof HttpsExchange) && !req.param("token").isEmpty()) {
                    tokensInClear.add(what);
                }
                Route route = PATHS.get(key);
                Deque<JSONObject> queued = failures.get(key);
                if (route == null) {
                    status = 404;
                    reply = Route.reply(404, "unknown path " + req.path);
                    System.out.println("[shop-server] unknown path: " + what);
                } else if (queued != null && !queued.isEmpty()) {
                    reply = queued.poll();
                } else {
                    try {
                        reply = route.handle(req, state);
                    } catch (Route.Fail fail) {
                        reply = Route.reply(fail.code, fail.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = Route.reply(500, e.toString());
        }
        System.out.println("[shop-server] " + what + " -> " + status + " code " + reply.get("code"));
        send(exchange, status, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The uploaded bytes at .../upload/NAME, or a placeholder for an image path the seed names; else null. */
    private static synchronized byte[] picture(String path) throws IOException {
        int upload = path.indexOf("/upload/");
        if (upload >= 0) {
            Request.Upload file = state.uploads.get(path.substring(upload + 8));
            return file == null ? null : file.bytes;
        }
        int images = path.indexOf("/images/");
        if (images < 0 || !state.seed.contains(path.substring(images + 1))) {
            return null;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 256f, 0.45f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The JDK's own TLS with the key pair of the keystore. */
    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("shop.server.keystore", "target/shop-server-keystore.p12");
        char[] password = System.getProperty("shop.server.keystorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** Runs the server until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }
}
