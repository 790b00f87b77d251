/*
 * Stand-in for the app's REST server (stubs/; the real server can't be had): one HTTP server on
 * 127.0.0.1 serving the paths of the Retrofit interfaces in app.api plus the question images, with the
 * work done by StubBackend on data from stubs/server/data. Own code, written from the app's callers.
 * Start: see stubs/server/README.md; tests call StubServer.start(port) and stop().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    public static final int DEFAULT_PORT = 8089;

    private static final String T = "/api/2\\.0/([^/]+)/";       // group 0: tenant (any)
    private static final String P = T + "products/([^/]+)/";      // group 1: productId
    private static final String S = "([^/]+)", M = "([^/]*)";    // a segment; a test mode ("" allowed)

    private interface Handler {
        JsonElement handle(Call c);
    }

    private record Route(String method, Pattern pattern, Handler handler) {}

    /** One request: path groups, query, Authorization header, body, the bearer's user id (null for none) and the cq-country header. */
    private record Call(String[] p, Map<String, String> query, String authorization, String body, String user, String country) {
        JsonElement parsed() {
            return JsonParser.parseString(body);
        }

        JsonObject json() {
            return parsed().getAsJsonObject();
        }

        Map<String, String> form() {
            return parseQuery(body);
        }
    }

    private final StubBackend b;
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final byte[] image = placeholderImage();
    /** The 360° question picture (a [PIC-<id>-360] tag's image-<id>-360.jpg), from data/panorama-360.png. */
    private final byte[] panorama;
    private volatile boolean verbose;

    private StubServer(int port, Path dataDir) throws IOException {
        b = new StubBackend(dataDir);
        panorama = Files.readAllBytes(dataDir.resolve("panorama-360.png"));
        // AuthApi (sent with R.string.basic_auth)
        on("POST", T + "oauth/token", c -> {
            b.checkClient(c.authorization());
            return b.token(c.form());
        });
        on("POST", T + "user/signup", c -> {
            b.checkClient(c.authorization());
            return b.signup(c.json());
        });
        // UserApi
        on("GET", T + "user/getInfo", c -> b.userInfo(c.user(), c.country()));
        on("POST", T + "user/thirdPartyLogin", c -> b.thirdPartyLogin(c.json()));
        on("POST", T + "user/subscribeSendinblue", c -> b.subscribe(c.json()));
        // ShopApi
        on("GET", T + "buy/getProductCatalog", c -> b.productCatalog(c.query().get("legalIssue"), c.country()));
        on("GET", T + "buy/getPromotion/WAIT", c -> b.promotion());
        on("POST", T + "buy/productNotAvailable", c -> b.productNotAvailable(c.json()));
        on("GET", T + "buy/getPriceByCountry/" + M + "/" + S + "/" + S, c -> b.priceByCountry(c.p()[1], c.p()[2], c.p()[3]));
        on("POST", T + "mobile/checkouts", c -> b.checkout(c.user(), c.json()));
        on("POST", T + "braintree/checkouts", c -> b.checkoutBraintree(c.user(), c.json()));
        // LangApi
        on("GET", T + "i18n/export/android", c -> b.strings(c.authorization()));
        on("GET", T + "mobile/getMobileConfig", c -> b.mobileConfig());
        on("GET", T + "i18n/country-languages", c -> b.countries());
        on("GET", T + "i18n/country-languages-web", c -> b.countryLanguages());
        // TestApi
        on("GET", P + "config/load/" + S, c -> b.loadConfig(c.p()[1], user(c, 2)));
        on("POST", P + "config/save/" + S, c -> b.saveConfig(c.p()[1], user(c, 2), c.json()));
        on("DELETE", P + "config/resetDefault/" + S + "/" + M, c -> b.resetConfig(c.p()[1], user(c, 2), c.p()[3]));
        on("DELETE", P + "config/delete/" + S + "/" + M, c -> b.deleteConfig(c.p()[1], user(c, 2), c.p()[3]));
        on("GET", P + "tests/" + S + "/" + M, c -> b.prepareTests(c.p()[1], user(c, 2), c.p()[3]));
        on("GET", P + "tests/" + S + "/" + M + "/all", c -> b.tests(c.p()[1], user(c, 2), c.p()[3]));
        on("POST", P + "tests/" + S + "/init/" + S, c -> b.initTest(c.p()[1], user(c, 3), c.p()[2], c.json()));
        on("POST", P + "tests/" + S + "/saveStatus/" + S, c -> b.saveStatus(c.p()[1], c.p()[2], user(c, 3), c.json()));
        on("GET", T + "topics/" + S + "/user/" + S + "/" + M, c -> b.topics(c.p()[1], user(c, 2), c.p()[3]));
        on("POST", T + "topics/" + S + "/user/" + S + "/" + M,
                c -> b.saveTopics(c.p()[1], user(c, 2), c.p()[3], c.parsed().getAsJsonArray()));
        on("POST", T + "registerPushNotification", c -> b.registerPush(c.json()));
        on("DELETE", T + "deregisterPushNotification", c -> b.deregisterPush(c.json()));
        // RatingApi
        on("GET", T + "rating/getVote/" + S + "/" + S, c -> b.vote(c.p()[1], user(c, 2)));
        on("POST", T + "rating/vote/" + S + "/" + S, c -> b.vote(c.p()[1], user(c, 2), c.parsed().getAsFloat()));

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    private void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pattern), handler));
    }

    /** The userId path segment, checked against the bearer (a registered user's data needs their token). */
    private String user(Call c, int group) {
        b.checkPathUser(c.p()[group], c.user());
        return c.p()[group];
    }

    // ---------------------------------------------------------------- public API (start command and tests)

    /** Starts on 127.0.0.1:port (0 picks a free port) with the data in stubs/server/data (or -Dstubserver.data). */
    public static StubServer start(int port) throws IOException {
        return start(port, Path.of(System.getProperty("stubserver.data", "stubs/server/data")));
    }

    public static StubServer start(int port, Path dataDir) throws IOException {
        StubServer s = new StubServer(port, dataDir);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** For tests only: checkouts succeed (and add end dates) while paid is true; default false = refused. */
    public void setPaid(boolean paid) {
        synchronized (b) {
            b.paid = paid;
        }
    }

    /** For tests: makes every access token invalid (refresh tokens stay), so the next call answers 401. */
    public void revokeAccessTokens() {
        synchronized (b) {
            b.revokeAccessTokens();
        }
    }

    /** For tests: sets one field of the mobile config (e.g. "inAppPuchaseEnabled", "androidVersionCode"). */
    public void setMobileConfig(String field, JsonElement value) {
        synchronized (b) {
            b.mobileConfig(field, value);
        }
    }

    /** "METHOD /path" of every request received, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The user with that e-mail (userInfo form, with endDates), or null. */
    public JsonObject user(String email) {
        synchronized (b) {
            JsonObject u = b.userByEmail(email);
            if (u == null) return null;
            u = u.deepCopy();
            u.remove("password");
            return u;
        }
    }

    /** The test configuration the server holds for the user and product, or null. */
    public JsonObject savedConfig(String userId, String productId) {
        synchronized (b) {
            JsonObject c = b.configs.get(userId + "|" + productId);
            return c == null ? null : c.deepCopy();
        }
    }

    /** The user's stored status of a test (RunningTestClientView form), or null. */
    public JsonObject savedTest(String userId, String testId) {
        synchronized (b) {
            JsonObject t = b.running.getOrDefault(userId, Map.of()).get(testId);
            return t == null ? null : t.deepCopy();
        }
    }

    /** Stars by user id for a product. */
    public Map<String, Float> votes(String productId) {
        synchronized (b) {
            return new LinkedHashMap<>(b.votes.getOrDefault(productId, Map.of()));
        }
    }

    public List<JsonObject> newsletterSubscriptions() {
        return copies(b.newsletter);
    }

    public List<JsonObject> notAvailableReports() {
        return copies(b.reports);
    }

    /** Every checkout received, paid or refused (with kind, userId and paid added). */
    public List<JsonObject> checkouts() {
        return copies(b.checkouts);
    }

    /** Push registrations by registrationId. */
    public Map<String, JsonObject> pushRegistrations() {
        synchronized (b) {
            Map<String, JsonObject> out = new LinkedHashMap<>();
            b.pushRegistrations.forEach((k, v) -> out.put(k, v.deepCopy()));
            return out;
        }
    }

    private List<JsonObject> copies(List<JsonObject> list) {
        synchronized (b) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : list) out.add(o.deepCopy());
            return out;
        }
    }

    /** java stubserver.StubServer [port [dataDir]]: starts on 127.0.0.1 (default port 8089) and blocks. */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer s = args.length > 1 ? start(port, Path.of(args[1])) : start(port);
        s.verbose = true;
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Stub server listening on " + s.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            requests.add(method + " " + path);
            int status = 200;
            byte[] out;
            String type = "application/json; charset=utf-8";
            if (method.equals("GET") && path.contains("/images/") && path.endsWith("-360.jpg")) {
                out = panorama;
                type = "image/png";
            } else if (method.equals("GET") && path.contains("/images/") && path.endsWith(".jpg")) {
                out = image;
                type = "image/jpeg";
            } else {
                JsonElement json;
                try {
                    json = dispatch(method, path, ex);
                } catch (StubBackend.ApiError e) {
                    status = e.status;
                    json = e.body();
                } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                         | NumberFormatException | NullPointerException e) {
                    status = 400;
                    json = new StubBackend.ApiError(400, "bad_request", "Malformed request: " + e.getMessage()).body();
                }
                out = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
            }
            if (verbose) System.out.println(status + " " + method + " " + path);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        }
    }

    private JsonElement dispatch(String method, String path, HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        boolean known = false;
        for (Route r : routes) {
            Matcher m = r.pattern().matcher(path);
            if (!m.matches()) continue;
            known = true;
            if (!r.method().equals(method)) continue;
            String[] groups = new String[m.groupCount()];
            for (int i = 0; i < groups.length; i++) groups[i] = m.group(i + 1);
            synchronized (b) {
                String user = auth != null && auth.startsWith("Bearer ") ? b.userForBearer(auth.substring(7).trim()) : null;
                return r.handler().handle(new Call(groups, parseQuery(ex.getRequestURI().getRawQuery()), auth, body, user,
                        ex.getRequestHeaders().getFirst("cq-country")));
            }
        }
        throw known ? new StubBackend.ApiError(405, "method_not_allowed", method + " is not allowed on " + path)
                : new StubBackend.ApiError(404, "not_found", "No such path: " + path);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** The question image: one solid blue disc on a light background, as JPEG. */
    private static byte[] placeholderImage() {
        int w = 160, h = 120;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean disc = (x - 80) * (x - 80) + (y - 60) * (y - 60) < 45 * 45;
                img.setRGB(x, y, disc ? 0x00A4EF : 0xE3F2FD);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
