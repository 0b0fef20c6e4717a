package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's own server (ads, rewards, new-user guide, tabs, update check, accounts,
 * event log, coin tasks), on the JDK's HTTP server at 127.0.0.1. Requests are POSTs of
 * {"phead":{..., "deviceid", "access_token"}, "data":{...}} (the event log posts its event as the
 * body); answers are computed from the request, the server's state (users, tokens, codes, coins,
 * events, coin tasks) and the data file stubs/server/data.json (ad lists per space id, tabs,
 * in-house ads per code id, configs, guide and reward amounts, the latest version, coin task types).
 * {@link #start()} starts it on a free port and points the app at it (system property
 * bearsports.server).
 */
public class AppServer {
    public static final String SERVER_PROPERTY = "bearsports.server";

    private final HttpServer http;
    private final JSONObject config;
    private final String host;
    private final Random random = new Random();

    private final Map<String, JSONObject> usersById = new HashMap<>();
    private final Map<String, String> userIdByPhone = new HashMap<>();
    private final Map<String, String> userIdByToken = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> coins = new HashMap<>();
    private final Set<String> paidRewards = new HashSet<>();
    private final Set<String> reportedRewards = new HashSet<>();
    private final Set<String> guideDone = new HashSet<>();
    private final Set<String> activated = new HashSet<>();
    private final Map<String, Integer> tasksDone = new HashMap<>();
    private final List<JSONObject> events = new ArrayList<>();

    public static AppServer start() throws IOException {
        AppServer server = new AppServer(0);
        System.setProperty(SERVER_PROPERTY, server.host);
        return server;
    }

    public AppServer(int port) throws IOException {
        File data = new File(System.getProperty("bearsports.serverData", "stubs/server/data.json"));
        try {
            config = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.start();
    }

    public String getUrl() {
        return host;
    }

    public void stop() {
        http.stop(0);
    }

    /** The code last sent to a phone, as the user would read it in the SMS. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public synchronized boolean knowsToken(String token) {
        return userIdByToken.containsKey(token);
    }

    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            synchronized (this) {
                answer = route(exchange.getRequestURI().getPath(), exchange.getRequestURI().getQuery(), body);
            }
        } catch (JSONException e) {
            answer = null;
        }
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject route(String path, String query, JSONObject body) throws JSONException {
        JSONObject phead = body.optJSONObject("phead");
        if (phead == null) {
            phead = new JSONObject();
        }
        JSONObject data = body.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        String userId = userIdByToken.get(phead.optString("access_token"));
        // coins are kept per user, or per device before login
        String account = userId != null ? userId : "device:" + phead.optString("deviceid");
        switch (path) {
            case "/loan-app/ad/info": {
                JSONArray ads = config.getJSONObject("ads").optJSONArray(data.optString("spaceId"));
                if (ads == null) {
                    return fail("no ads for space " + data.optString("spaceId"));
                }
                return ok(new JSONObject().put("adInfo", ads));
            }
            case "/loan-app/ad/outside": {
                // the in-house ads of a code id; none for an unknown one
                JSONArray ads = config.getJSONObject("outsideAds").optJSONArray(data.optString("codeId"));
                return ok(new JSONObject().put("ads", ads == null ? new JSONArray() : withHost(ads)));
            }
            case "/loan-app/activation": {
                boolean first = activated.add(phead.optString("deviceid"));
                return ok(new JSONObject().put("activated", true).put("first", first));
            }
            case "/loan-app/guide/config": {
                JSONObject guide = config.getJSONObject("guide");
                return ok(new JSONObject().put("open", !guideDone.contains(account)).put("isNative", guide.optBoolean("isNative"))
                        .put("version", guide.optInt("version")).put("amount", guide.getInt("amount")).put("context", guide.optString("context")));
            }
            case "/loan-app/guide/reward": {
                if (!guideDone.add(account)) {
                    return fail("new-user reward already taken");
                }
                JSONObject guide = config.getJSONObject("guide");
                int amount = guide.getInt("amount");
                addCoins(account, amount);
                JSONObject bonus = new JSONObject().put("bonusItemId", guide.optString("bonusItemId"))
                        .put("taskCode", guide.optString("taskCode")).put("description", guide.optString("description"))
                        .put("bonusAmount", amount);
                return ok(new JSONObject().put("bonusResponse", bonus).put("convertedRmb", rmb(amount))
                        .put("nextCountDownTime", guide.optInt("nextCountDownTime")));
            }
            case "/loan-app/guide/give-up":
                guideDone.add(account);
                return ok(new JSONObject());
            case "/loan-app/reward/info": {
                JSONObject reward = rewardOf(data.optString("slot"));
                // the reward answered is the user's, once per reward id
                if (paidRewards.add(data.optString("uuid"))) {
                    addCoins(account, reward.getInt("bonusAmount"));
                }
                JSONObject ads = config.getJSONObject("ads");
                JSONArray mayLike = ads.optJSONArray(reward.optString("mayLikeSpace"));
                JSONArray multiples = ads.optJSONArray(reward.optString("multiplesSpace"));
                JSONArray recommend = ads.optJSONArray(reward.optString("recommendSpace"));
                return ok(new JSONObject().put("taskCode", reward.optString("taskCode"))
                        .put("description", reward.optString("description"))
                        .put("bonusAmount", reward.getInt("bonusAmount"))
                        .put("multipleBonusAmount", reward.optInt("multipleBonusAmount"))
                        .put("skipTransitionAnim", reward.optBoolean("skipTransitionAnim"))
                        .put("mayLikeAdInfos", mayLike == null ? new JSONArray() : mayLike)
                        .put("multiplesAdInfos", multiples == null ? new JSONArray() : multiples)
                        .put("recommendAdInfos", recommend == null ? new JSONArray() : recommend)
                        .put("simpleUser", simpleUser(account)));
            }
            case "/loan-app/reward/complete": {
                // the report after a reward's video: its multiple (the double) is the user's
                String uuid = data.optString("uuid");
                if (!uuid.isEmpty() && !reportedRewards.add(uuid)) {
                    return fail("reward already reported");
                }
                int amount = rewardOf(data.optString("slot")).optInt("multipleBonusAmount");
                addCoins(account, amount);
                return ok(simpleUser(account).put("bonusAmount", amount));
            }
            case "/loan-app/bind/status": {
                JSONObject user = usersById.get(userId);
                return ok(new JSONObject().put("hasBind", user != null && user.optBoolean("wxbind")));
            }
            case "/loan-app/icon/tabs":
            case "/loan-app/icon/tabs/test":
                return ok(new JSONObject().put("items",
                        withHost(config.getJSONArray(path.endsWith("/test") ? "testTabs" : "tabs"))));
            case "/loan-app/config": {
                JSONObject item = config.getJSONObject("configs").optJSONObject(data.optString("key"));
                return item == null ? fail("no config " + data.optString("key"))
                        : ok(new JSONObject(withHost(item.toString())));
            }
            case "/loan-app/app/update": {
                JSONObject latest = config.getJSONObject("update");
                int version = data.optInt("versionCode", phead.optInt("versioncode"));
                return ok(new JSONObject().put("needUpdate", version < latest.getInt("versionCode"))
                        .put("forceUpdate", version < latest.getInt("minVersionCode"))
                        .put("versionName", latest.optString("versionName"))
                        .put("description", latest.optString("description"))
                        .put("downloadUrl", withHost(latest.optString("downloadUrl"))));
            }
            case "/loan-user/verification-code": {
                String phone = data.optString("phone");
                if (!phone.matches("1\\d{10}")) {
                    return fail("bad phone number");
                }
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return ok(new JSONObject().put("phone", phone));
            }
            case "/loan-user/login":
                return login(data);
            case "/loan-user/logout":
                // the token comes under "userid"
                return userIdByToken.remove(data.optString("userid")) != null ? ok(new JSONObject()) : fail("not logged in");
            case "/frontend_loan_service/common":
                if (query != null && query.contains("funid=5")) {
                    return userCommon(data, userId);
                }
                return fail("unknown function " + query);
            case "/cash-statistics/log": {
                events.add(body);
                return ok(new JSONObject().put("count", events.size()));
            }
            case "/coin-task/tasks":
                return ok(new JSONObject().put("tasks", coinTasks(account)).put("score", coinsOf(account)));
            case "/coin-task/submit":
                return submitTasks(account, data.optJSONArray("tasks"));
            default:
                return null;
        }
    }

    private JSONObject login(JSONObject data) throws JSONException {
        String phone = data.optString("username");
        String code = codes.get(phone);
        if (data.optInt("type") != 1 || code == null || !code.equals(data.optString("code"))) {
            return new JSONObject().put("result", result(0, "验证码错误")).put("login_state", 1);
        }
        codes.remove(phone);
        String userId = userIdByPhone.get(phone);
        boolean first = userId == null;
        if (first) {
            userId = String.valueOf(100000 + usersById.size() + 1);
            JSONObject user = new JSONObject().put("userid", userId).put("userId", userId)
                    .put("petname", "用户" + phone.substring(phone.length() - 4)).put("mobnum", phone)
                    .put("icon", host + "/img/avatar/" + userId + ".png").put("level", 1)
                    .put("createtime", String.valueOf(System.currentTimeMillis())).put("wxbind", false);
            usersById.put(userId, user);
            userIdByPhone.put(phone, userId);
        }
        return tokenAnswer(userId).put("login_state", 0).put("isfirst", first ? 1 : 0).put("action", "");
    }

    /** funid 5: with "userinfo" the user's own info is changed, else "userid" is a ticket to log in with. */
    private JSONObject userCommon(JSONObject data, String tokenUser) throws JSONException {
        JSONObject info = data.optJSONObject("userinfo");
        if (info != null) {
            JSONObject user = usersById.get(data.optString("userid"));
            if (user == null || !user.getString("userid").equals(tokenUser)) {
                return fail("not logged in");
            }
            for (String key : new String[]{"petname", "icon", "sex", "birthday", "city"}) {
                if (info.has(key)) {
                    user.put(key, info.get(key));
                }
            }
            return ok(new JSONObject()).put("userinfo", userJson(tokenUser));
        }
        String ticket = data.optString("userid");
        String userId = usersById.containsKey(ticket) ? ticket : userIdByToken.get(ticket);
        return userId == null ? fail("unknown ticket") : tokenAnswer(userId);
    }

    private JSONObject tokenAnswer(String userId) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        userIdByToken.put(token, userId);
        return ok(new JSONObject()).put("access_token", token).put("userinfo", userJson(userId));
    }

    private JSONObject userJson(String userId) throws JSONException {
        JSONObject user = new JSONObject(usersById.get(userId).toString());
        int amount = coinsOf(userId);
        return user.put("credit", amount).put("balance", String.valueOf(rmb(amount)));
    }

    private JSONArray coinTasks(String account) throws JSONException {
        JSONArray types = config.getJSONArray("coinTasks");
        JSONArray out = new JSONArray();
        for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            int done = tasksDone.getOrDefault(taskKey(account, type.getInt("type")), 0);
            // completed 1: the task can still be done today
            JSONObject task = new JSONObject().put("type", type.getInt("type")).put("coin", type.getInt("coin"))
                    .put("completed", done < type.getInt("dailyLimit") ? 1 : 0);
            out.put(new JSONObject().put("type", type.getInt("type")).put("coinTasks", new JSONArray().put(task)));
        }
        return out;
    }

    private JSONObject submitTasks(String account, JSONArray tasks) throws JSONException {
        JSONArray results = new JSONArray();
        JSONArray types = config.getJSONArray("coinTasks");
        for (int i = 0; tasks != null && i < tasks.length(); i++) {
            int type = tasks.getJSONObject(i).optInt("type");
            for (int j = 0; j < types.length(); j++) {
                JSONObject t = types.getJSONObject(j);
                String key = taskKey(account, type);
                int done = tasksDone.getOrDefault(key, 0);
                if (t.getInt("type") == type && done < t.getInt("dailyLimit")) {
                    tasksDone.put(key, done + 1);
                    addCoins(account, t.getInt("coin"));
                    results.put(new JSONObject().put("type", type).put("coin", t.getInt("coin")));
                }
            }
        }
        return ok(new JSONObject().put("results", results).put("score", coinsOf(account)));
    }

    private static String taskKey(String account, int type) {
        return account + "/" + type + "/" + LocalDate.now();
    }

    private JSONObject rewardOf(String slot) throws JSONException {
        JSONObject rewards = config.getJSONObject("rewards");
        JSONObject reward = rewards.optJSONObject(slot);
        return reward != null ? reward : rewards.getJSONObject("default");
    }

    private JSONObject simpleUser(String account) throws JSONException {
        int amount = coinsOf(account);
        return new JSONObject().put("amount", amount).put("rmb", rmb(amount));
    }

    private void addCoins(String account, int amount) {
        coins.put(account, coinsOf(account) + amount);
    }

    private int coinsOf(String account) {
        return coins.getOrDefault(account, 0);
    }

    private double rmb(int amount) {
        return amount / (double) config.optInt("coinsPerRmb", 10000);
    }

    private String withHost(String text) {
        return text.replace("{host}", host + "/");
    }

    private JSONArray withHost(JSONArray array) throws JSONException {
        return new JSONArray(withHost(array.toString()));
    }

    private static JSONObject result(int status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("result", result(1, "ok")).put("data", data);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("result", result(0, msg));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        String text = out.toString("UTF-8");
        return text.isEmpty() ? "{}" : text;
    }
}
