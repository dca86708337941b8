// A stand-in for the SDK's game server (and its sign-in server): a plain HTTP server that keeps users, roles and orders in memory.
package xh.sdk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XhServerStandIn {

    private static final int INVALID_TOKEN = 1001;
    private static final int WRONG_ACCOUNT = 1002;
    private static final int BAD_PARAMS = 1003;
    private static final int UNKNOWN_ORDER = 1004;
    private static final int ROLE_EXISTS = 41048;
    private static final int UNKNOWN_PATH = 404;

    private static class User {
        String userId;
        String token;
        String account;
        String email;
        String password;
        final Map<Integer, String> sns = new TreeMap<>();
    }

    private static class Order {
        String orderId;
        String userId;
        String tradeNo;
        String goodsId;
        String goodsName;
        String amount;
        boolean paid;
        boolean listed;
    }

    /** Thrown by a handler to answer a non-zero code. */
    private static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final String mBaseUrl;
    private final Map<String, User> mUsers = new HashMap<>();
    private final Map<String, String> mRoleLevels = new HashMap<>();
    private final Map<String, Order> mOrders = new LinkedHashMap<>();
    private final Map<String, Integer> mFirstUps = new HashMap<>();
    private int mNextUserId = 100001;
    private int mNextOrderId = 1;

    private XhServerStandIn(int port) throws IOException {
        mBaseUrl = "http://127.0.0.1:" + port + "/";
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "xh-server-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
    }

    public static XhServerStandIn start(int port) {
        try {
            XhServerStandIn standIn = new XhServerStandIn(port);
            standIn.mServer.start();
            return standIn;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    /** Starts the stand-in alone on the port of the xh_base_url setting of the manifest. */
    public static void main(String[] args) throws Exception {
        int port = 18080;
        Path manifest = Path.of("src/main/AndroidManifest.xml");
        if (Files.exists(manifest)) {
            Matcher m = Pattern.compile("android:name=\"xh_base_url\"\\s+android:value=\"([^\"]*)\"")
                    .matcher(Files.readString(manifest));
            if (m.find() && URI.create(m.group(1)).getPort() > 0) {
                port = URI.create(m.group(1)).getPort();
            }
        }
        start(port);
        System.out.println("server stand-in on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        if (path.equals("icon.png")) {
            try (InputStream in = XhServerStandIn.class.getResourceAsStream("icon.png")) {
                send(exchange, "image/png", in.readAllBytes());
            }
            return;
        }
        JsonObject answer = new JsonObject();
        try {
            Map<String, String> params = params(exchange);
            JsonElement data;
            synchronized (this) {
                data = answer(path, params);
            }
            answer.addProperty("code", 0);
            answer.addProperty("message", "success");
            answer.add("data", data == null ? JsonNull.INSTANCE : data);
        } catch (Refused e) {
            answer.addProperty("code", e.code);
            answer.addProperty("message", e.getMessage());
            answer.add("data", JsonNull.INSTANCE);
        }
        send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Query parameters, form fields and the members of a JSON object body, as one map. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException, Refused {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JsonObject json;
            try {
                json = JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refused(BAD_PARAMS, "bad json body");
            }
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) {
                    params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else {
            parseForm(body, params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private JsonElement answer(String path, Map<String, String> p) throws Refused {
        switch (path) {
            case "game/info":
                JsonObject info = resource("game_info.json").getAsJsonObject();
                info.addProperty("xfc_icon", mBaseUrl + "icon.png");
                return info;
            case "game/lang":
                return resource("lang_pack.json");
            case "game/area_code":
                return resource("area_code.json");
            case "game/first_up":
                mFirstUps.merge(p.getOrDefault("device_id", ""), 1, Integer::sum);
                return null;
            case "game/yhxy":
                return content("Terms of service", "The terms of service of this game.");
            case "game/yszc":
                return content("Privacy policy", "The privacy policy of this game.");
            case "user/login":
                return login(p);
            case "user/login_guest":
                User guest = newUser();
                guest.account = "guest" + guest.userId;
                return loginInfo(guest, true);
            case "user/login_auto":
                return loginInfo(auth(p), false);
            case "user/email_reg":
                return emailReg(p);
            case "user/code":
                require(p, "email");
                if (!p.getOrDefault("user_id", "").isEmpty()) {
                    auth(p);
                }
                return null;
            case "user/bind_email":
                return bindEmail(p);
            case "user/found_password":
                return foundPassword(p);
            case "user/cancel":
                mUsers.remove(auth(p).userId);
                return null;
            case "sns/login":
                return snsLogin(snsCode(p), require(p, "sns_user_id"));
            case "sns/login_phone":
                require(p, "phone_code");
                return snsLogin(snsCode(p), require(p, "mobile_code") + require(p, "account"));
            case "sns/bind":
                return bindSns(auth(p), snsCode(p), require(p, "sns_user_id"));
            case "sns/bind_phone":
                require(p, "phone_code");
                return bindSns(auth(p), snsCode(p), require(p, "mobile_code") + require(p, "account"));
            case "sns/unbind":
                auth(p).sns.remove(snsCode(p));
                return null;
            case "sns/params":
                JsonObject oauth = new JsonObject();
                oauth.addProperty("oauth_token", snsCode(p) + "-" + randomString());
                oauth.addProperty("oauth_token_secret", randomString());
                oauth.addProperty("oauth_callback_confirmed", "true");
                return oauth;
            case "sns/phone_code":
                require(p, "account");
                return null;
            case "role/create":
                return createRole(p);
            case "role/upgrade":
                auth(p);
                mRoleLevels.put(roleKey(p), p.getOrDefault("role_level", "1"));
                return null;
            case "pay/create":
                return createPay(p);
            case "pay/callback_google":
                return callbackGoogle(p);
            case "pay/order_call_client":
                return orderCallClient(p.getOrDefault("user_id", ""));
            case "ad/reward_applovin":
                auth(p);
                JsonObject params = new JsonObject();
                params.addProperty("amount", p.getOrDefault("amount", "0"));
                JsonObject reward = new JsonObject();
                reward.add("event_list", eventList(event("ad_reward", 0, params, 0)));
                return reward;
            case "event/notice":
                return new JsonObject();
            default:
                throw new Refused(UNKNOWN_PATH, "unknown path: " + path);
        }
    }

    // users

    private User newUser() {
        User user = new User();
        user.userId = String.valueOf(mNextUserId++);
        user.token = randomString();
        mUsers.put(user.userId, user);
        return user;
    }

    private User auth(Map<String, String> p) throws Refused {
        User user = mUsers.get(p.getOrDefault("user_id", ""));
        if (user == null || !user.token.equals(p.get("token"))) {
            throw new Refused(INVALID_TOKEN, "invalid token");
        }
        return user;
    }

    private User userByEmail(String email) {
        for (User user : mUsers.values()) {
            if (email.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject login(Map<String, String> p) throws Refused {
        String account = require(p, "account");
        String password = require(p, "password");
        for (User user : mUsers.values()) {
            if ((account.equals(user.account) || account.equalsIgnoreCase(user.email)) && password.equals(user.password)) {
                return loginInfo(user, false);
            }
        }
        throw new Refused(WRONG_ACCOUNT, "wrong account or password");
    }

    private JsonObject emailReg(Map<String, String> p) throws Refused {
        String email = require(p, "email");
        String password = require(p, "password");
        require(p, "code");
        if (userByEmail(email) != null) {
            throw new Refused(BAD_PARAMS, "email already registered");
        }
        User user = newUser();
        user.account = email;
        user.email = email;
        user.password = password;
        return loginInfo(user, true);
    }

    private JsonElement bindEmail(Map<String, String> p) throws Refused {
        User user = auth(p);
        String email = require(p, "email");
        require(p, "code");
        User owner = userByEmail(email);
        if (owner != null && owner != user) {
            throw new Refused(BAD_PARAMS, "email already registered");
        }
        user.email = email;
        user.password = require(p, "password");
        return null;
    }

    private JsonElement foundPassword(Map<String, String> p) throws Refused {
        User user = userByEmail(require(p, "email"));
        require(p, "code");
        if (user == null) {
            throw new Refused(WRONG_ACCOUNT, "unknown email");
        }
        user.password = require(p, "password");
        return null;
    }

    private JsonObject snsLogin(int sns, String snsUserId) {
        for (User user : mUsers.values()) {
            if (snsUserId.equals(user.sns.get(sns))) {
                return loginInfo(user, false);
            }
        }
        User user = newUser();
        user.account = "sns" + user.userId;
        user.sns.put(sns, snsUserId);
        return loginInfo(user, true);
    }

    private JsonElement bindSns(User user, int sns, String snsUserId) throws Refused {
        for (User other : mUsers.values()) {
            if (other != user && snsUserId.equals(other.sns.get(sns))) {
                throw new Refused(BAD_PARAMS, "this account is bound to another user");
            }
        }
        user.sns.put(sns, snsUserId);
        return null;
    }

    private JsonObject loginInfo(User user, boolean isReg) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject info = new JsonObject();
        info.addProperty("token", user.token);
        info.addProperty("user_id", user.userId);
        info.addProperty("time", time);
        info.addProperty("sign", UUID.nameUUIDFromBytes((user.userId + time + user.token).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", ""));
        info.addProperty("is_reg", isReg ? 1 : 0);
        info.addProperty("account", user.account);
        info.add("email", user.email == null ? JsonNull.INSTANCE : new JsonPrimitive(user.email));
        JsonArray snsList = new JsonArray();
        user.sns.keySet().forEach(snsList::add);
        info.add("sns_list", snsList);
        info.addProperty("is_safe", 0);
        info.addProperty("is_open_bind_win", 0);
        info.addProperty("is_update", "0");
        info.addProperty("is_force_update", "0");
        JsonObject out = new JsonObject();
        out.addProperty("user_id", user.userId);
        out.addProperty("token", user.token);
        info.add("out", out);
        return info;
    }

    // roles and orders

    private static String roleKey(Map<String, String> p) throws Refused {
        return p.get("user_id") + "|" + require(p, "server_id") + "|" + require(p, "role_id");
    }

    private JsonElement createRole(Map<String, String> p) throws Refused {
        auth(p);
        String key = roleKey(p);
        if (mRoleLevels.containsKey(key)) {
            throw new Refused(ROLE_EXISTS, "role already created");
        }
        mRoleLevels.put(key, p.getOrDefault("role_level", "1"));
        return null;
    }

    private JsonObject createPay(Map<String, String> p) throws Refused {
        Order order = new Order();
        order.userId = auth(p).userId;
        order.orderId = "XH" + System.currentTimeMillis() / 1000 + String.format("%04d", mNextOrderId++);
        order.goodsId = require(p, "goods_id");
        order.goodsName = p.getOrDefault("goods_name", "");
        order.amount = p.getOrDefault("amount", "0");
        order.tradeNo = p.getOrDefault("trade_no", "");
        mOrders.put(order.orderId, order);
        JsonObject info = new JsonObject();
        info.addProperty("goods_id", order.goodsId);
        info.addProperty("order_id", order.orderId);
        return info;
    }

    private JsonObject callbackGoogle(Map<String, String> p) throws Refused {
        User user = auth(p);
        Order order = mOrders.get(p.getOrDefault("cp_order_id", ""));
        if (order == null || !order.userId.equals(user.userId)) {
            throw new Refused(UNKNOWN_ORDER, "unknown order");
        }
        order.paid = true;
        JsonObject status = new JsonObject();
        status.addProperty("status", 1);
        return status;
    }

    private JsonObject orderCallClient(String userId) {
        JsonArray orderList = new JsonArray();
        List<JsonObject> events = new ArrayList<>();
        for (Order order : mOrders.values()) {
            if (order.paid && !order.listed && order.userId.equals(userId)) {
                order.listed = true;
                JsonObject payed = new JsonObject();
                payed.addProperty("game_trade_no", order.tradeNo);
                payed.addProperty("goods_id", order.goodsId);
                payed.addProperty("goods_name", order.goodsName);
                payed.addProperty("amount", order.amount);
                payed.addProperty("trade_no", order.orderId);
                orderList.add(payed);
                JsonObject params = new JsonObject();
                params.addProperty("order_id", order.orderId);
                params.addProperty("amount", order.amount);
                events.add(event("purchase", 901, params, 1));
            }
        }
        JsonObject payedInfo = new JsonObject();
        payedInfo.add("order_list", orderList);
        payedInfo.add("event_list", eventList(events.toArray(new JsonObject[0])));
        return payedInfo;
    }

    private static JsonObject event(String name, int reportChannel, JsonObject params, int reportSecond) {
        JsonObject event = new JsonObject();
        event.addProperty("event_name", name);
        event.addProperty("report_channel", reportChannel);
        event.add("params", params);
        event.addProperty("complete_time", System.currentTimeMillis() / 1000);
        event.addProperty("report_second", reportSecond);
        return event;
    }

    private static JsonArray eventList(JsonObject... events) {
        JsonArray list = new JsonArray();
        for (JsonObject event : events) {
            list.add(event);
        }
        return list;
    }

    // helpers

    private static String require(Map<String, String> p, String name) throws Refused {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refused(BAD_PARAMS, "missing " + name);
        }
        return value;
    }

    private static int snsCode(Map<String, String> p) throws Refused {
        try {
            return Integer.parseInt(require(p, "sns"));
        } catch (NumberFormatException e) {
            throw new Refused(BAD_PARAMS, "bad sns");
        }
    }

    private static String randomString() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JsonObject content(String title, String text) {
        String html = "<html><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
        JsonObject content = new JsonObject();
        content.addProperty("content", Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8)));
        return content;
    }

    private static JsonElement resource(String name) {
        try (InputStream in = XhServerStandIn.class.getResourceAsStream(name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
    }
}
