/*
 * Stand-in for the app's REST server (stubs/): the data set, the in-memory state and the work behind
 * each endpoint that StubServer routes here. Own code, written from the app's Retrofit interfaces
 * (app.api) and the Gson models they read; JSON names follow those models.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class StubBackend {

    /** An error answer: OAuth form {error, error_description} or the API form {code, message, error:{code,msg}}. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;
        final boolean oauth;

        ApiError(int status, String code, String message) {
            this(status, code, message, false);
        }

        ApiError(int status, String code, String message, boolean oauth) {
            super(message);
            this.status = status;
            this.code = code;
            this.oauth = oauth;
        }

        JsonObject body() {
            JsonObject o = new JsonObject();
            if (oauth) {
                o.addProperty("error", code);
                o.addProperty("error_description", getMessage());
                return o;
            }
            o.addProperty("code", code);
            o.addProperty("message", getMessage());
            JsonObject error = new JsonObject();
            error.addProperty("code", status);
            error.addProperty("msg", getMessage());
            o.add("error", error);
            return o;
        }
    }

    /** The app's Gson date format (ApiProvider.dateFormat). */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String[] MODES = {"practice", "exam"};
    private static final String[] SETTINGS = {"random", "numTest", "numQuestions", "successRate", "time"};
    private static final String[] STATUS_FIELDS = {"index", "startDate", "stopDate", "timeToFinish", "markedQuestions",
            "hideSolution", "pause", "submittedResult", "userSolution"};
    private static final long TOKEN_LIFE_MS = 3600_000L;
    private static final String SECURE_SALT = "stub-price-check";

    private record TestDef(String testId, JsonObject product, String mode, JsonObject bankTest) {}
    private record Access(String userId, long expiresAt) {}

    private final JsonObject i18n, catalog, bank, prices;
    private final Map<String, String> clients = new HashMap<>();
    private final Map<String, TestDef> testDefs = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    // state
    final Map<String, JsonObject> users = new LinkedHashMap<>();              // userId -> user, with password
    private final Map<String, Access> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();         // refresh token -> userId
    final Map<String, JsonObject> configs = new HashMap<>();                    // userId|productId -> config
    final Map<String, Map<String, JsonObject>> running = new HashMap<>();     // userId -> testId -> test status
    final Map<String, Map<String, Float>> votes = new HashMap<>();             // productId -> userId -> stars
    private final Map<String, Set<String>> viewers = new HashMap<>();          // productId -> userIds
    final List<JsonObject> newsletter = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> checkouts = new ArrayList<>();
    final Map<String, JsonObject> pushRegistrations = new LinkedHashMap<>(); // registrationId -> data
    boolean paid;
    private int nextUser = 2001, nextGuest = 1;

    StubBackend(Path dataDir) throws IOException {
        i18n = read(dataDir, "i18n.json");
        catalog = read(dataDir, "catalog.json");
        bank = read(dataDir, "tests.json");
        prices = read(dataDir, "prices.json");
        JsonObject u = read(dataDir, "users.json");
        u.getAsJsonObject("clients").entrySet().forEach(e -> clients.put(e.getKey(), e.getValue().getAsString()));
        for (JsonElement e : u.getAsJsonArray("users")) users.put(str(e.getAsJsonObject(), "userId"), e.getAsJsonObject());
        catalog.getAsJsonObject("votes").entrySet().forEach(p -> {
            Map<String, Float> m = new LinkedHashMap<>();
            p.getValue().getAsJsonObject().entrySet().forEach(v -> m.put(v.getKey(), v.getValue().getAsFloat()));
            votes.put(p.getKey(), m);
        });
        for (JsonElement p : catalog.getAsJsonArray("products")) {
            for (JsonElement t : bank.getAsJsonArray("tests")) {
                String id = str(p.getAsJsonObject(), "productId") + "-" + str(t.getAsJsonObject(), "key");
                testDefs.put(id, new TestDef(id, p.getAsJsonObject(), str(t.getAsJsonObject(), "mode"), t.getAsJsonObject()));
            }
        }
    }

    private static JsonObject read(Path dir, String name) throws IOException {
        return JsonParser.parseString(Files.readString(dir.resolve(name), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ---------------------------------------------------------------- auth and users

    /** Basic auth of the app client on oauth/token and user/signup (R.string.basic_auth). */
    void checkClient(String authorization) {
        for (Map.Entry<String, String> c : clients.entrySet()) {
            String basic = Base64.getEncoder().encodeToString((c.getKey() + ":" + c.getValue()).getBytes(StandardCharsets.UTF_8));
            if (("Basic " + basic).equals(authorization)) return;
        }
        throw new ApiError(401, "unauthorized", "Full authentication is required to access this resource", true);
    }

    String userForBearer(String token) {
        Access a = accessTokens.get(token);
        if (a == null || a.expiresAt < System.currentTimeMillis()) {
            throw new ApiError(401, "invalid_token", "Invalid access token", true);
        }
        return a.userId;
    }

    /** A registered user's data needs that user's bearer; guest ids are open. */
    void checkPathUser(String pathUser, String bearerUser) {
        if (users.containsKey(pathUser) && !pathUser.equals(bearerUser)) {
            throw bearerUser == null ? new ApiError(401, "unauthorized", "Login required", true)
                    : new ApiError(403, "forbidden", "Access to another user's data is denied");
        }
    }

    void revokeAccessTokens() {
        accessTokens.clear();
    }

    JsonObject token(Map<String, String> form) {
        String grant = form.getOrDefault("grant_type", "");
        String userId;
        if (grant.equals("password")) {
            JsonObject user = userByEmail(form.get("username"));
            String password = user == null ? null : str(user, "password");
            if (password == null || !password.equals(form.get("password"))) {
                throw new ApiError(400, "invalid_grant", "Bad credentials", true);
            }
            userId = str(user, "userId");
            user.addProperty("lastLogin", LocalDateTime.now().format(DATE));
        } else if (grant.equals("refresh_token")) {
            userId = refreshTokens.remove(form.getOrDefault("refresh_token", ""));
            if (userId == null) throw new ApiError(400, "invalid_grant", "Invalid refresh token", true);
        } else {
            throw new ApiError(400, "unsupported_grant_type", "Unsupported grant type: " + grant, true);
        }
        return issueToken(userId);
    }

    private JsonObject issueToken(String userId) {
        String access = newSecret(), refresh = newSecret();
        accessTokens.put(access, new Access(userId, System.currentTimeMillis() + TOKEN_LIFE_MS));
        refreshTokens.put(refresh, userId);
        JsonObject t = new JsonObject();
        t.addProperty("access_token", access);
        t.addProperty("token_type", "bearer");
        t.addProperty("refresh_token", refresh);
        t.addProperty("expires_in", TOKEN_LIFE_MS / 1000);
        t.addProperty("scope", "read write");
        return t;
    }

    private String newSecret() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) {
            if (email != null && email.trim().equalsIgnoreCase(str(u, "email"))) return u;
        }
        return null;
    }

    private JsonObject createUser(String email, String password, String name) {
        String now = LocalDateTime.now().format(DATE);
        JsonObject u = new JsonObject();
        u.addProperty("userId", "u-" + nextUser++);
        u.addProperty("email", email.trim());
        if (password != null) u.addProperty("password", password);
        u.addProperty("userName", name != null && !name.isBlank() ? name : email.substring(0, email.indexOf('@')));
        u.addProperty("creationDate", now);
        u.addProperty("lastLogin", now);
        JsonArray roles = new JsonArray();
        roles.add("ROLE_USER");
        u.add("roles", roles);
        u.add("endDates", new JsonArray());
        users.put(str(u, "userId"), u);
        return u;
    }

    JsonObject signup(JsonObject body) {
        String email = str(body, "email"), password = str(body, "password");
        checkEmail(email);
        if (password == null || password.length() < 6) {
            throw new ApiError(400, "invalid_parameter", "The password needs at least 6 characters");
        }
        if (userByEmail(email) != null) throw new ApiError(400, "duplicate_parameter", "This e-mail is already registered");
        return result(issueToken(str(createUser(email, password, null), "userId")));
    }

    /** Google or Facebook login: the provider token is taken as proof; the user is found or created by e-mail. */
    JsonObject thirdPartyLogin(JsonObject body) {
        String provider = String.valueOf(str(body, "provider")).toLowerCase();
        if (!provider.equals("google") && !provider.equals("facebook")) {
            throw new ApiError(400, "invalid_parameter", "Unknown provider: " + provider);
        }
        if (isBlank(str(body, "token"))) throw new ApiError(400, "invalid_parameter", "The provider token is missing");
        String email = str(body, "email");
        checkEmail(email);
        JsonObject user = userByEmail(email);
        if (user == null) user = createUser(email, null, str(body, "fullName"));
        user.addProperty("lastLogin", LocalDateTime.now().format(DATE));
        return result(issueToken(str(user, "userId")));
    }

    /** The end dates carry the country asked for, as the catalog's products do. */
    JsonObject userInfo(String bearerUser, String country) {
        JsonObject user = requireUser(bearerUser).deepCopy();
        user.remove("password");
        if (country != null) user.getAsJsonArray("endDates").forEach(e -> e.getAsJsonObject().addProperty("country", country));
        return result(user);
    }

    private JsonObject requireUser(String bearerUser) {
        JsonObject user = bearerUser == null ? null : users.get(bearerUser);
        if (user == null) throw new ApiError(401, "unauthorized", "Login required", true);
        return user;
    }

    private static void checkEmail(String email) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, "invalid_parameter", "Invalid e-mail address");
        }
    }

    // ---------------------------------------------------------------- i18n, mobile config, catalog

    JsonObject countries() {
        return result(i18n.get("countries").deepCopy());
    }

    JsonObject countryLanguages() {
        return result(i18n.get("countryLanguages").deepCopy());
    }

    /** Called with the app's R.string.lang_auth as the Authorization header. */
    JsonObject strings(String authorization) {
        if (!str(i18n, "langAuth").equals(authorization)) throw new ApiError(401, "unauthorized", "Invalid api key");
        return result(i18n.get("strings").deepCopy());
    }

    JsonObject mobileConfig() {
        return result(i18n.get("mobileConfig").deepCopy());
    }

    void mobileConfig(String field, JsonElement value) {
        i18n.getAsJsonObject("mobileConfig").add(field, value);
    }

    /** legalIssue=false leaves out the products marked legal_issue; the products are those of the country asked for. */
    JsonObject productCatalog(String legalIssue, String country) {
        JsonArray out = new JsonArray();
        for (JsonElement p : catalog.getAsJsonArray("products")) {
            if ("false".equals(legalIssue) && bool(p.getAsJsonObject(), "legal_issue")) continue;
            JsonObject copy = p.getAsJsonObject().deepCopy();
            if (country != null) copy.addProperty("country", country);
            out.add(copy);
        }
        return result(out);
    }

    private JsonObject product(String productId) {
        for (JsonElement p : catalog.getAsJsonArray("products")) {
            if (str(p.getAsJsonObject(), "productId").equals(productId)) return p.getAsJsonObject();
        }
        throw new ApiError(404, "not_found", "Unknown product: " + productId);
    }

    private boolean isFree(JsonObject product) {
        return catalog.getAsJsonArray("freeProducts").contains(product.get("productId"));
    }

    /** EndDate.taxonomyCatalogUrl of a category bundle: superCategoryUrl/categoryNameUrl. */
    private static String categoryUrl(JsonObject p) {
        return str(p, "superCategoryUrl") + "/" + str(p, "categoryNameUrl");
    }

    private static boolean covers(JsonObject end, JsonObject p) {
        String type = str(end, "purchaseType"), url = str(end, "taxonomyCatalogUrl");
        if ("CATEGORY".equals(type)) return categoryUrl(p).equals(url);
        if ("SUPERCATEGORY".equals(type)) return str(p, "superCategoryUrl").equals(url);
        return str(p, "productId").equals(str(end, "productId"));
    }

    /** ProductSubscriptionInfo: Unlimited (free or lifetime), Limited (end date ahead) or Expired with the shop link. */
    private JsonObject subscription(String userId, JsonObject p) {
        JsonObject info = new JsonObject();
        LocalDateTime now = LocalDateTime.now(), until = null;
        boolean lifetime = isFree(p);
        JsonObject user = users.get(userId);
        if (user != null) {
            for (JsonElement e : user.getAsJsonArray("endDates")) {
                JsonObject end = e.getAsJsonObject();
                if (!covers(end, p)) continue;
                String date = str(end, "date");
                if (date == null) lifetime = true;
                else if (until == null || LocalDateTime.parse(date, DATE).isAfter(until)) until = LocalDateTime.parse(date, DATE);
            }
        }
        if (lifetime) {
            info.addProperty("type", "Unlimited");
        } else if (until != null && until.isAfter(now)) {
            info.addProperty("type", "Limited");
            info.addProperty("expiresIn", Math.max(1, ChronoUnit.DAYS.between(now, until)));
        } else {
            info.addProperty("type", "Expired");
            info.addProperty("buyUrl", str(catalog, "shopUrl") + categoryUrl(p) + "/" + str(p, "productNameUrl"));
        }
        return info;
    }

    private boolean owns(String userId, JsonObject p) {
        return !"Expired".equals(str(subscription(userId, p), "type"));
    }

    // ---------------------------------------------------------------- test configuration and topics

    private JsonObject storedConfig(String userId, JsonObject p) {
        return configs.computeIfAbsent(userId + "|" + str(p, "productId"), k -> {
            JsonObject c = bank.getAsJsonObject("config").deepCopy();
            for (String m : MODES) c.getAsJsonObject(m).add("topics", defaultTopics(m));
            return c;
        });
    }

    private JsonArray defaultTopics(String mode) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement t : bank.getAsJsonArray("tests")) {
            if (!mode.equals(str(t.getAsJsonObject(), "mode"))) continue;
            for (JsonElement q : t.getAsJsonObject().getAsJsonArray("questions")) {
                counts.merge(str(q.getAsJsonObject(), "topic"), 1, Integer::sum);
            }
        }
        JsonArray topics = new JsonArray();
        counts.forEach((name, n) -> {
            JsonObject t = new JsonObject();
            t.addProperty("topicName", name);
            t.addProperty("numberOfQuestions", n);
            t.addProperty("selected", true);
            topics.add(t);
        });
        return topics;
    }

    private JsonObject configResult(String userId, JsonObject p) {
        JsonObject c = storedConfig(userId, p).deepCopy();
        c.addProperty("userId", userId);
        int total = 0;
        for (JsonElement t : bank.getAsJsonArray("tests")) total += t.getAsJsonObject().getAsJsonArray("questions").size();
        c.addProperty("totalAvailableQuestions", total);
        c.add("productSubscriptionInfo", subscription(userId, p));
        return result(c);
    }

    JsonObject loadConfig(String productId, String userId) {
        JsonObject p = product(productId);
        // a guest gets an id of its own, which the app keeps as guestUserId
        if (userId.equals("guest")) userId = "guest-" + nextGuest++;
        viewers.computeIfAbsent(productId, k -> new HashSet<>()).add(userId);
        return configResult(userId, p);
    }

    JsonObject saveConfig(String productId, String userId, JsonObject body) {
        JsonObject p = product(productId), c = storedConfig(userId, p);
        for (String m : MODES) {
            JsonObject in = obj(body, m), cur = c.getAsJsonObject(m);
            if (in == null) continue;
            boolean changed = false;
            for (String k : SETTINGS) {
                if (in.get(k) == null || in.get(k).isJsonNull()) continue;
                JsonElement v = checkedSetting(m, k, in.get(k));
                if (!v.equals(cur.get(k))) {
                    cur.add(k, v);
                    changed = true;
                }
            }
            if (in.get("topics") != null && in.get("topics").isJsonArray()) changed |= applyTopics(cur, in.getAsJsonArray("topics"));
            if (in.get("isConfigured") != null) cur.add("isConfigured", in.get("isConfigured"));
            if (changed) restartMode(userId, p, m);
        }
        JsonObject flash = obj(body, "flashCard");
        if (flash != null && flash.get("isConfigured") != null) c.getAsJsonObject("flashCard").add("isConfigured", flash.get("isConfigured"));
        return configResult(userId, p);
    }

    /** A setting as stored: random as a boolean, the others as {current[, min, max]} within the default range. */
    private JsonElement checkedSetting(String mode, String key, JsonElement in) {
        if (key.equals("random")) return new JsonPrimitive(in.getAsBoolean());
        int value = in.getAsJsonObject().get("current").getAsInt();
        JsonObject v = bank.getAsJsonObject("config").getAsJsonObject(mode).getAsJsonObject(key).deepCopy();
        int min = v.has("min") ? v.get("min").getAsInt() : 1, max = v.has("max") ? v.get("max").getAsInt() : Integer.MAX_VALUE;
        if (value < min || value > max) throw new ApiError(400, "invalid_parameter", mode + "." + key + " must be between " + min + " and " + max);
        v.addProperty("current", value);
        return v;
    }

    /** Copies the selected flags onto the mode's topics; true when the selection changed. */
    private static boolean applyTopics(JsonObject mode, JsonArray in) {
        Map<String, Boolean> wanted = new HashMap<>();
        for (JsonElement e : in) wanted.put(str(e.getAsJsonObject(), "topicName"), bool(e.getAsJsonObject(), "selected"));
        boolean changed = false, any = false;
        // a refused selection leaves the stored one as it was
        for (JsonElement e : mode.getAsJsonArray("topics")) any |= wanted.getOrDefault(str(e.getAsJsonObject(), "topicName"), bool(e.getAsJsonObject(), "selected"));
        if (!any) throw new ApiError(400, "invalid_parameter", "Select at least one topic");
        for (JsonElement e : mode.getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject();
            Boolean w = wanted.get(str(t, "topicName"));
            if (w != null && w != bool(t, "selected")) {
                t.addProperty("selected", w);
                changed = true;
            }
            any |= bool(t, "selected");
        }
        if (!any) throw new ApiError(400, "invalid_parameter", "Select at least one topic");
        return changed;
    }

    /** The mode's tests are generated again: its running tests go, the seed moves on. */
    private void restartMode(String userId, JsonObject p, String mode) {
        JsonObject c = storedConfig(userId, p), m = c.getAsJsonObject(mode);
        Map<String, JsonObject> mine = running.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        for (TestDef d : defs(p, mode)) mine.remove(d.testId());
        m.addProperty("seed", m.get("seed").getAsInt() + 1);
        m.remove("lastActiveTestId");
        TestDef last = testDefs.get(str(c, "lastActiveTestId"));
        if (last != null && last.product() == p && last.mode().equals(mode)) c.remove("lastActiveTestId");
    }

    private static String checkMode(String mode, boolean allowNone) {
        if (mode.equals("practice") || mode.equals("exam") || (allowNone && mode.isEmpty())) return mode;
        throw new ApiError(400, "invalid_parameter", "Unknown test mode: " + mode);
    }

    JsonObject deleteConfig(String productId, String userId, String mode) {
        JsonObject p = product(productId);
        checkMode(mode, false);
        restartMode(userId, p, mode);
        storedConfig(userId, p).getAsJsonObject(mode).addProperty("isConfigured", false);
        return configResult(userId, p);
    }

    JsonObject resetConfig(String productId, String userId, String mode) {
        JsonObject p = product(productId), c = storedConfig(userId, p);
        checkMode(mode, false);
        JsonObject fresh = bank.getAsJsonObject("config").getAsJsonObject(mode).deepCopy();
        fresh.add("seed", c.getAsJsonObject(mode).get("seed"));
        fresh.add("topics", defaultTopics(mode));
        c.add(mode, fresh);
        restartMode(userId, p, mode);
        return configResult(userId, p);
    }

    JsonObject topics(String productId, String userId, String mode) {
        JsonObject p = product(productId);
        checkMode(mode, false);
        return result(storedConfig(userId, p).getAsJsonObject(mode).get("topics").deepCopy());
    }

    JsonObject saveTopics(String productId, String userId, String mode, JsonArray topics) {
        JsonObject p = product(productId);
        checkMode(mode, false);
        if (applyTopics(storedConfig(userId, p).getAsJsonObject(mode), topics)) restartMode(userId, p, mode);
        return configResult(userId, p);
    }

    // ---------------------------------------------------------------- tests

    private List<TestDef> defs(JsonObject p, String mode) {
        List<TestDef> out = new ArrayList<>();
        for (TestDef d : testDefs.values()) {
            if (d.product() == p && (mode.isEmpty() || d.mode().equals(mode))) out.add(d);
        }
        return out;
    }

    /** The tests the user may run in the mode ("" = both): free ones only without access, numTest per mode. */
    private List<JsonObject> offeredTests(String userId, JsonObject p, String mode) {
        JsonObject c = storedConfig(userId, p), access = subscription(userId, p);
        boolean owner = !"Expired".equals(str(access, "type"));
        Map<String, JsonObject> mine = running.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        Map<String, Integer> perMode = new HashMap<>();
        List<JsonObject> out = new ArrayList<>();
        for (TestDef d : defs(p, mode)) {
            if (!owner && !bool(d.bankTest(), "free")) continue;
            if (perMode.getOrDefault(d.mode(), 0) >= current(c.getAsJsonObject(d.mode()), "numTest")) continue;
            JsonObject run = mine.get(d.testId());
            if (run == null && (run = newRun(d, c)) == null) continue;
            mine.put(d.testId(), run);
            run.add("productSubscriptionInfo", access);
            perMode.merge(d.mode(), 1, Integer::sum);
            out.add(run);
        }
        return out;
    }

    JsonObject prepareTests(String productId, String userId, String mode) {
        return result(new JsonPrimitive(offeredTests(userId, product(productId), checkMode(mode, true)).size()));
    }

    JsonObject tests(String productId, String userId, String mode) {
        JsonArray tests = new JsonArray();
        for (JsonObject run : offeredTests(userId, product(productId), checkMode(mode, true))) tests.add(run.deepCopy());
        JsonObject list = new JsonObject();
        list.add("tests", tests);
        return result(list);
    }

    /**
     * A fresh RunningTestClientView: the bank test's questions on the selected topics (shuffled by the
     * seed when random), at most numQuestions, content encoded for the app's formatArticleHtml.
     */
    private JsonObject newRun(TestDef d, JsonObject config) {
        JsonObject m = config.getAsJsonObject(d.mode()), p = d.product();
        Set<String> topics = new HashSet<>();
        for (JsonElement t : m.getAsJsonArray("topics")) {
            if (bool(t.getAsJsonObject(), "selected")) topics.add(str(t.getAsJsonObject(), "topicName"));
        }
        List<JsonObject> qs = new ArrayList<>();
        for (JsonElement q : d.bankTest().getAsJsonArray("questions")) {
            if (topics.contains(str(q.getAsJsonObject(), "topic"))) qs.add(q.getAsJsonObject());
        }
        if (bool(m, "random")) Collections.shuffle(qs, new Random(31L * m.get("seed").getAsInt() + d.testId().hashCode()));
        qs = qs.subList(0, Math.min(qs.size(), current(m, "numQuestions")));
        if (qs.isEmpty()) return null;

        String crypt = str(bank, "cryptVersion");
        JsonArray questions = new JsonArray(), solutions = new JsonArray();
        for (JsonObject q : qs) {
            int n = q.get("number").getAsInt();
            boolean multiple = str(q, "solution").contains(",");
            JsonObject cq = new JsonObject();
            cq.addProperty("query", encodeContent(n, crypt, str(q, "query").replace("{product}", str(p, "name"))));
            cq.addProperty("queryType", multiple ? "multiple" : "single");
            JsonArray answers = new JsonArray();
            for (JsonElement a : q.getAsJsonArray("answers")) answers.add(encodeContent(n, crypt, a.getAsString()));
            cq.add("answers", answers);
            cq.addProperty("solution", str(q, "solution"));
            cq.addProperty("explanation", encodeContent(n, crypt, str(q, "explanation")));
            cq.addProperty("questionNumber", questions.size() + 1);
            cq.addProperty("isMultipleAnswers", multiple);
            cq.addProperty("number", n);
            cq.addProperty("argument", str(q, "topic"));
            questions.add(cq);
            JsonObject solution = new JsonObject();
            solution.addProperty("hasBeenAnswered", false);
            solutions.add(solution);
        }
        JsonObject test = new JsonObject();
        test.addProperty("testId", d.testId());
        test.addProperty("testName", str(d.bankTest(), "name"));
        test.addProperty("nQuestionsToPass", current(m, "successRate"));
        test.addProperty("free", bool(d.bankTest(), "free"));
        test.addProperty("productId", str(p, "productId"));
        test.addProperty("categoryId", str(p, "vendorCode"));

        long now = System.currentTimeMillis(), time = current(m, "time") * 60_000L;
        JsonObject run = new JsonObject();
        run.add("test", test);
        run.addProperty("index", 1);
        run.addProperty("startDate", now);
        run.addProperty("stopDate", now + time);
        run.addProperty("timeToFinish", time);
        run.add("markedQuestions", new JsonArray());
        run.addProperty("hideSolution", d.mode().equals("exam"));
        run.addProperty("failure", false);
        run.addProperty("nRightQuestion", 0);
        run.addProperty("nQuestion", questions.size());
        run.addProperty("passingScorePer", current(m, "successRate"));
        run.addProperty("pause", false);
        run.addProperty("submittedResult", false);
        run.add("userSolution", solutions);
        run.add("questions", questions);
        run.addProperty("cryptVersion", crypt);
        return run;
    }

    private TestDef testDef(JsonObject p, String testId) {
        TestDef d = testDefs.get(testId);
        if (d == null || d.product() != p) throw new ApiError(404, "not_found", "Unknown test: " + testId);
        return d;
    }

    /** action "create" resumes the user's status of the test when there is one, "force_create" starts afresh. */
    JsonObject initTest(String productId, String userId, String testId, JsonObject body) {
        JsonObject p = product(productId), c = storedConfig(userId, p);
        TestDef d = testDef(p, testId);
        String action = String.valueOf(str(body, "action"));
        if (!action.equals("create") && !action.equals("force_create")) throw new ApiError(400, "invalid_parameter", "Unknown action: " + action);
        JsonObject access = subscription(userId, p);
        if (!bool(d.bankTest(), "free") && "Expired".equals(str(access, "type"))) {
            throw new ApiError(403, "product_not_owned", "This test is part of the full version");
        }
        Map<String, JsonObject> mine = running.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        JsonObject run = mine.get(testId);
        if (run == null || action.equals("force_create")) {
            run = newRun(d, c);
            if (run == null) throw new ApiError(404, "no_questions", "No question matches the selected topics");
            mine.put(testId, run);
        }
        run.add("productSubscriptionInfo", access);
        c.addProperty("lastActiveTestId", testId);
        c.getAsJsonObject(d.mode()).addProperty("lastActiveTestId", testId);
        return result(run.deepCopy());
    }

    /** Keeps the user's progress; a submitted test is marked (nRightQuestion, failure, each solution's correct). */
    JsonObject saveStatus(String productId, String testId, String userId, JsonObject body) {
        testDef(product(productId), testId);
        JsonObject run = running.getOrDefault(userId, Map.of()).get(testId);
        if (run == null) throw new ApiError(404, "not_found", "The test was not started: " + testId);
        JsonArray questions = run.getAsJsonArray("questions");
        JsonElement sent = body.get("userSolution");
        if (sent != null && !sent.isJsonNull() && sent.getAsJsonArray().size() != questions.size()) {
            throw new ApiError(400, "invalid_parameter", "userSolution needs one entry per question");
        }
        for (String k : STATUS_FIELDS) {
            if (body.get(k) != null && !body.get(k).isJsonNull()) run.add(k, body.get(k).deepCopy());
        }
        if (bool(run, "submittedResult")) {
            JsonArray solutions = run.getAsJsonArray("userSolution");
            int right = 0;
            for (int i = 0; i < questions.size(); i++) {
                Set<String> chosen = new HashSet<>(), correct = new HashSet<>();
                JsonObject s = solutions.get(i).getAsJsonObject();
                for (char letter = 'a'; letter <= 'o'; letter++) {
                    if (bool(s, String.valueOf(letter))) chosen.add(String.valueOf(letter));
                }
                for (String letter : str(questions.get(i).getAsJsonObject(), "solution").split(",")) correct.add(letter.trim());
                s.addProperty("correct", chosen.equals(correct));
                if (chosen.equals(correct)) right++;
            }
            run.addProperty("nRightQuestion", right);
            run.addProperty("failure", right * 100 < run.get("passingScorePer").getAsInt() * questions.size());
        }
        return result(run.deepCopy());
    }

    /** Base64 of the HTML (when cryptVersion is set), then each letter moved forward by (number + 87) % 26. */
    static String encodeContent(int number, String cryptVersion, String html) {
        String text = cryptVersion == null || cryptVersion.isEmpty() ? html
                : Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8));
        int key = (number + 87) % 26;
        StringBuilder out = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            if (ch >= 'A' && ch <= 'Z') ch = (char) ('A' + (ch - 'A' + key) % 26);
            else if (ch >= 'a' && ch <= 'z') ch = (char) ('a' + (ch - 'a' + key) % 26);
            out.append(ch);
        }
        return out.toString();
    }

    // ---------------------------------------------------------------- votes, newsletter, reports, push

    private JsonObject voteSummary(String productId) {
        Map<String, Float> m = votes.getOrDefault(productId, Map.of());
        double sum = 0;
        for (float f : m.values()) sum += f;
        JsonObject v = new JsonObject();
        v.addProperty("votingPeople", m.size());
        v.addProperty("viewUsers", viewers.getOrDefault(productId, Set.of()).size());
        v.addProperty("subscribedUsers", newsletter.stream().filter(s -> productId.equals(str(s, "productId"))).count());
        v.addProperty("stars", m.isEmpty() ? 0.0 : Math.round(sum / m.size() * 100) / 100.0);
        return result(v);
    }

    JsonObject vote(String productId, String userId) {
        product(productId);
        return voteSummary(productId);
    }

    JsonObject vote(String productId, String userId, float stars) {
        product(productId);
        if (!(stars > 0 && stars <= 5)) throw new ApiError(400, "invalid_parameter", "A vote is between 1 and 5 stars");
        votes.computeIfAbsent(productId, k -> new LinkedHashMap<>()).put(userId, stars);
        return voteSummary(productId);
    }

    JsonObject subscribe(JsonObject body) {
        String email = str(body, "email");
        checkEmail(email);
        for (JsonObject s : newsletter) {
            if (email.trim().equalsIgnoreCase(str(s, "email"))) throw new ApiError(400, "duplicate_parameter", "Contact already exist");
        }
        newsletter.add(stamped(body));
        JsonObject r = new JsonObject();
        r.addProperty("statusCode", 201);
        r.addProperty("msg", "Contact created");
        return result(r);
    }

    JsonObject productNotAvailable(JsonObject body) {
        checkEmail(str(body, "email"));
        if (isBlank(str(body, "productId"))) throw new ApiError(400, "invalid_parameter", "productId is missing");
        reports.add(stamped(body));
        return result(new JsonPrimitive(true));
    }

    JsonObject registerPush(JsonObject body) {
        String id = str(body, "registrationId");
        if (isBlank(id)) throw new ApiError(400, "invalid_parameter", "registrationId is missing");
        pushRegistrations.put(id, stamped(body));
        return result(new JsonPrimitive(true));
    }

    JsonObject deregisterPush(JsonObject body) {
        String id = str(body, "registrationId");
        if (isBlank(id) || pushRegistrations.remove(id) == null) throw new ApiError(404, "not_found", "Unknown registration");
        return result(new JsonPrimitive(true));
    }

    private static JsonObject stamped(JsonObject body) {
        JsonObject copy = body.deepCopy();
        copy.addProperty("receivedAt", LocalDateTime.now().format(DATE));
        return copy;
    }

    // ---------------------------------------------------------------- prices and checkouts

    JsonObject promotion() {
        return result(prices.getAsJsonObject("promotion").get("code"));
    }

    /** 0 without a code ("no-promo-code"), the discount for the current promotion, else 400. */
    private int discount(String code) {
        if (isBlank(code) || code.equals("no-promo-code")) return 0;
        JsonObject promo = prices.getAsJsonObject("promotion");
        if (code.trim().equalsIgnoreCase(str(promo, "code"))) return promo.get("discountPercent").getAsInt();
        throw new ApiError(400, "invalid_promo_code", "This promotion code is not valid");
    }

    private List<JsonObject> plans(JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        if (isFree(p)) out.add(prices.getAsJsonObject("free"));
        else for (JsonElement e : prices.getAsJsonArray("plans")) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject plan(JsonObject p, String name) {
        for (JsonObject plan : plans(p)) if (str(plan, "plan").equals(name)) return plan;
        throw new ApiError(400, "invalid_parameter", "Unknown subscription type: " + name);
    }

    /** An empty or unknown country gets the default country's prices. */
    JsonObject priceByCountry(String country, String productId, String code) {
        JsonObject p = product(productId), countries = prices.getAsJsonObject("countries");
        JsonObject c = countries.getAsJsonObject(country.toLowerCase());
        if (c == null) c = countries.getAsJsonObject(str(prices, "defaultCountry"));
        int off = discount(code);
        String currency = str(c, "currency");
        JsonObject values = new JsonObject();
        for (JsonObject plan : plans(p)) {
            String value = new BigDecimal(plan.getAsJsonObject("prices").get(currency).getAsString())
                    .multiply(BigDecimal.valueOf(100 - off)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).toPlainString();
            JsonObject item = new JsonObject();
            item.addProperty("currency", currency);
            item.add("duration", plan.get("duration"));
            item.add("locale", c.get("locale"));
            item.add("plan", plan.get("plan"));
            item.add("planItemOrder", plan.get("planItemOrder"));
            item.add("purchaseType", plan.get("purchaseType"));
            item.addProperty("secureCode", secureCode(productId, str(plan, "plan"), value, currency));
            item.addProperty("sku", str(plan, "plan") + "_" + currency.toLowerCase() + (off > 0 ? "_promo" + off : ""));
            item.add("strategy", plan.get("strategy"));
            item.add("symbol", c.get("symbol"));
            item.add("type", plan.get("type"));
            item.addProperty("value", value);
            values.add(str(plan, "plan"), item);
        }
        JsonObject r = new JsonObject();
        r.add("values", values);
        return result(r);
    }

    /** Ties a price to its product and plan, so a Braintree checkout can't change the amount. */
    private static String secureCode(String productId, String plan, String value, String currency) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(
                    (productId + "|" + plan + "|" + value + "|" + currency + "|" + SECURE_SALT).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(d, 0, 8);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Play Billing checkout: subscriptionType is the plan name (IapItem.plan), transactionId the purchase token. */
    JsonObject checkout(String bearerUser, JsonObject body) {
        JsonObject user = requireUser(bearerUser), p = product(str(body, "productId"));
        JsonObject plan = plan(p, str(body, "subscriptionType"));
        if (isBlank(str(body, "transactionId"))) throw new ApiError(400, "invalid_parameter", "transactionId is missing");
        discount(str(body, "promotionCode"));
        return pay(user, p, plan, "play", body);
    }

    /** Braintree checkout: the nonce pays the price that secureCode was issued for (a free product needs neither). */
    JsonObject checkoutBraintree(String bearerUser, JsonObject body) {
        JsonObject user = requireUser(bearerUser), p = product(str(body, "productId"));
        // A free product is checked out with nothing to pay: no nonce, no price, whatever plan the app names
        if (isFree(p)) return pay(user, p, prices.getAsJsonObject("free"), "braintree", body);
        JsonObject plan = plan(p, str(body, "subscriptionType"));
        if (isBlank(str(body, "nonce"))) throw new ApiError(400, "invalid_parameter", "nonce is missing");
        String expected = secureCode(str(p, "productId"), str(plan, "plan"), str(body, "price"), str(body, "currency"));
        if (!expected.equals(str(body, "secureCode"))) throw new ApiError(400, "invalid_parameter", "The price does not match its secure code");
        discount(str(body, "promotionCode"));
        return pay(user, p, plan, "braintree", body);
    }

    /** Unpaid (the default) is refused with 402; paid adds or extends the user's end date. */
    private JsonObject pay(JsonObject user, JsonObject p, JsonObject plan, String kind, JsonObject body) {
        JsonObject record = stamped(body);
        record.addProperty("kind", kind);
        record.addProperty("userId", str(user, "userId"));
        record.addProperty("paid", paid);
        checkouts.add(record);
        if (!paid) throw new ApiError(402, "payment_required", "The payment was not completed");

        boolean bundle = "CATEGORY".equals(str(plan, "purchaseType"));
        String url = bundle ? categoryUrl(p) : categoryUrl(p) + "/" + str(p, "productNameUrl");
        JsonObject end = null;
        for (JsonElement e : user.getAsJsonArray("endDates")) {
            JsonObject o = e.getAsJsonObject();
            if (str(plan, "purchaseType").equals(str(o, "purchaseType")) && url.equals(str(o, "taxonomyCatalogUrl"))) end = o;
        }
        if (end == null) {
            end = new JsonObject();
            user.getAsJsonArray("endDates").add(end);
        } else if (str(end, "date") == null) {
            return result(new JsonObject()); // already owned for life
        }
        LocalDateTime from = LocalDateTime.now().withNano(0);
        if (str(end, "date") != null && LocalDateTime.parse(str(end, "date"), DATE).isAfter(from)) from = LocalDateTime.parse(str(end, "date"), DATE);
        int days = plan.get("duration").getAsInt();
        if (days < 0) end.remove("date");
        else end.addProperty("date", from.plusDays(days).format(DATE));
        if (!bundle) {
            end.add("productId", p.get("productId"));
            end.add("productCode", p.get("productCode"));
        }
        end.add("name", bundle ? p.get("vendorCode") : p.get("name"));
        end.add("vendorCode", p.get("vendorCode"));
        end.add("superCategory", p.get("superCategory"));
        end.add("category", p.get("vendorCode"));
        end.add("purchaseType", plan.get("purchaseType"));
        end.addProperty("taxonomyCatalogUrl", url);
        return result(new JsonObject());
    }

    // ---------------------------------------------------------------- JSON helpers

    private static JsonObject result(JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("result", value);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static int current(JsonObject mode, String key) {
        return mode.getAsJsonObject(key).get("current").getAsInt();
    }

    private static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }
}
