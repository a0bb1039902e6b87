/*
 * Answers the app's HTTP calls on loopback. handle() first serves /download/ paths as raw file
 * bytes; for any other path it reads a JSON body and maps the token header to a user through
 * tokens and users. Login, share, products and update are answered for anyone, and every other
 * path goes through account(). Every JSON reply uses the code/msg/data envelope from ok() and
 * fail() and is sent with HTTP status 200, even for failures, while any exception becomes a
 * plain-text 500. start() must run first: it loads data from the data folder and binds the port
 * parsed from base_url, so only one instance can listen at a time.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own account/update server, which is not available. Plain JDK HttpServer
 * on 127.0.0.1, port taken from the app's string resource base_url
 * (src/main/res/values/strings_account.xml). Paths are relative to the project directory.
 * <p>
 * Users and tokens live in memory: login by mobile finds or creates the user and issues a token;
 * an unknown token answers code 401 (BaseModel.isUnauthorized). Share info, VIP products and the
 * latest version come from stubs/data/server-data.json; the version's file (a stand-in package,
 * not a real APK) is served from the same folder under /download/ with its md5. Pay orders are
 * recorded and never marked paid: billing is not rebuilt, nobody becomes VIP here.
 * <p>
 * Start from the project directory: {@code mvn -q compile && java -cp
 * "target/classes:$HOME/.m2/repository/com/google/code/gson/gson/2.8.6/gson-2.8.6.jar" stubs.server.AppServer};
 * tests call start() and stop().
 */
public class AppServer {

    public static final String DATA_DIR = "stubs/data";
    public static final String SETTING = "src/main/res/values/strings_account.xml";

    public static class User {
        public long uid;
        public String mobile;
        public boolean isVip;
        public String vipExpireDate = "";
    }

    public static class Order {
        public String id;
        public long uid;
        public int productId;
        public String payType;
        public String price;
        public boolean paid;
    }

    public static class Feedback {
        public long uid;
        public String content;
        public String contact;
        public String image;
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final AtomicLong nextUid = new AtomicLong(10001);
    public JsonObject data;
    public HttpServer server;
    public final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static void main(String[] args) throws IOException {
        AppServer s = new AppServer();
        s.start();
        System.out.println("AppServer listening on http://127.0.0.1:" + s.server.getAddress().getPort() + "/");
    }

    /**
     * The port of base_url in the app's settings
     */
    public static int settingPort() throws IOException {
        String xml = new String(Files.readAllBytes(new File(SETTING).toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"base_url\">\\s*https?://[^:/]+:(\\d+)").matcher(xml);
        if (!m.find()) throw new IOException("no base_url port in " + SETTING);
        return Integer.parseInt(m.group(1));
    }

    public void start() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(DATA_DIR, "server-data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", settingPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/download/")) {
                download(ex, path.substring("/download/".length()));
                return;
            }
            JsonObject body = readBody(ex);
            User user = userOf(ex.getRequestHeaders().getFirst("token"));
            JsonObject reply;
            switch (path) {
                case "/api/login": reply = login(body); break;
                case "/api/share": reply = ok(share(ex)); break;
                case "/api/vip/products": {
                    JsonObject list = new JsonObject();
                    list.add("list", data.get("products"));
                    reply = ok(list);
                    break;
                }
                case "/api/app/update": reply = ok(latest(ex)); break;
                default:
                    reply = user == null ? fail(401, "未登录或登录已过期") : account(path, user, body, ex);
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Calls that need a known token
     */
    public JsonObject account(String path, User user, JsonObject body, HttpExchange ex) {
        switch (path) {
            case "/api/user/info":
                return ok(userJson(user, ex.getRequestHeaders().getFirst("token")));
            case "/api/user/logout":
                tokens.remove(ex.getRequestHeaders().getFirst("token"));
                return ok(null);
            case "/api/user/destroy":
                users.remove(user.mobile);
                tokens.values().removeIf(m -> m.equals(user.mobile));
                return ok(null);
            case "/api/feedback": {
                String content = str(body, "content");
                if (content.isEmpty()) return fail(400, "反馈内容不能为空");
                Feedback f = new Feedback();
                f.uid = user.uid;
                f.content = content;
                f.contact = str(body, "contact");
                f.image = str(body, "image");
                synchronized (feedbacks) {
                    feedbacks.add(f);
                }
                return ok(null);
            }
            case "/api/pay/alipay":
            case "/api/pay/wxpay":
                return order(path.endsWith("alipay"), user, body);
            default:
                return fail(404, "no such api: " + path);
        }
    }

    public JsonObject login(JsonObject body) {
        String mobile = str(body, "mobile");
        if (!mobile.matches("1\\d{10}")) return fail(400, "手机号格式不正确");
        User user = users.computeIfAbsent(mobile, m -> {
            User u = new User();
            u.uid = nextUid.getAndIncrement();
            u.mobile = m;
            return u;
        });
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, mobile);
        return ok(userJson(user, token));
    }

    /**
     * Records an unpaid order; the answer is what the pay SDK needs to start paying
     */
    public JsonObject order(boolean ali, User user, JsonObject body) {
        int productId = body.has("productId") ? body.get("productId").getAsInt() : 0;
        JsonObject product = null;
        for (JsonElement p : data.getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("id").getAsInt() == productId) product = p.getAsJsonObject();
        }
        if (product == null) return fail(400, "套餐不存在");
        Order o = new Order();
        o.id = UUID.randomUUID().toString().replace("-", "");
        o.uid = user.uid;
        o.productId = productId;
        o.payType = str(body, "payType");
        o.price = product.get("price").getAsString();
        synchronized (orders) {
            orders.add(o);
        }
        JsonObject pay = new JsonObject();
        if (ali) {
            pay.addProperty("link", "out_trade_no=" + o.id + "&total_amount=" + o.price
                    + "&subject=" + product.get("title").getAsString());
        } else {
            pay.addProperty("appid", "");
            pay.addProperty("partnerid", "");
            pay.addProperty("prepayid", o.id);
            pay.addProperty("package", "Sign=WXPay");
            pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.addProperty("sign", md5((o.id + pay.get("noncestr").getAsString()).getBytes(StandardCharsets.UTF_8)));
        }
        return ok(pay);
    }

    public JsonObject share(HttpExchange ex) {
        JsonObject share = data.getAsJsonObject("share").deepCopy();
        share.addProperty("url", base(ex) + "download/" + data.getAsJsonObject("latest").get("file").getAsString());
        return share;
    }

    public JsonObject latest(HttpExchange ex) throws IOException {
        JsonObject latest = data.getAsJsonObject("latest").deepCopy();
        String file = latest.remove("file").getAsString();
        latest.addProperty("appUrl", base(ex) + "download/" + file);
        latest.addProperty("md5", md5(Files.readAllBytes(new File(DATA_DIR, file).toPath())));
        return latest;
    }

    public void download(HttpExchange ex, String name) throws IOException {
        File file = new File(DATA_DIR, name);
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
    }

    public User userOf(String token) {
        String mobile = token == null ? null : tokens.get(token);
        return mobile == null ? null : users.get(mobile);
    }

    public JsonObject userJson(User user, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", user.uid);
        o.addProperty("mobile", user.mobile);
        o.addProperty("nickname", "");
        o.addProperty("avatar", "");
        o.addProperty("token", token);
        o.addProperty("isVip", user.isVip);
        o.addProperty("vipExpireDate", user.vipExpireDate);
        o.addProperty("vipExpireText", user.isVip ? user.vipExpireDate + " 到期" : "");
        return o;
    }

    public static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject o = fail(200, "ok");
        o.add("data", data);
        return o;
    }

    public static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    public static JsonObject readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        String s = out.toString("UTF-8").trim();
        return s.startsWith("{") ? JsonParser.parseString(s).getAsJsonObject() : new JsonObject();
    }

    public static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
