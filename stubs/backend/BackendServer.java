/*
 * Backend stand-in (the app's real backend can't be had). A small HTTP server on 127.0.0.1 that
 * answers every path the app's request classes and TokenRefreshIntercept call, always HTTP 200 with
 * the envelope {"code","msg","data"}: 200 ok, 1000 not logged in, 1001 access token expired,
 * 500 refused (msg says why; unknown path -> "未知接口").
 * It serves, from the data file (system property backend.data, default stubs/backend/data.json):
 * banners and categories by type, goods pages (current 1-based, size default 10), rights menus,
 * order entries and users; login issuing random access + refresh tokens, refresh at
 * /user/login/token (counted), logout; access tokens expire after a settable lifetime (system
 * property backend.tokenLifetimeMillis, default 2 h); user info and wallet of the logged-in user;
 * a Taobao link once that user stored a session key, a Pinduoduo link for any known goods id; and
 * solid-colour PNGs at /img/* (image URLs in the data say "{host}", replaced by this server's URL).
 * Run: java -cp <gson-2.8.9.jar>:<classes> backend.BackendServer [port]   (default port 8080)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A refusal answered as the envelope's code and msg. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Refusal(int code, String msg) { super(msg); this.code = code; }
    }

    /** An issued access token: its user, its refresh token, when it was issued; superseded once refreshed. */
    private static final class Token {
        final JsonObject user; final String refresh; final long issuedAt; boolean superseded;
        Token(JsonObject user, String refresh, long issuedAt) { this.user = user; this.refresh = refresh; this.issuedAt = issuedAt; }
    }

    private final JsonObject data;
    private final Map<String, Token> tokens = new HashMap<>();      // access token -> token (guarded by itself)
    private final Map<String, String> refreshes = new HashMap<>();  // refresh token -> access token (guarded by tokens)
    private final Map<String, String> tbKeys = new ConcurrentHashMap<>(); // user phone -> stored session key
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final AtomicInteger refreshCount = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();
    private volatile long tokenLifetimeMillis = Long.getLong("backend.tokenLifetimeMillis", 2 * 60 * 60 * 1000L);
    private volatile boolean verbose;
    private int port;
    private HttpServer server;
    private ExecutorService executor;

    /** Reads the data file; port 0 takes a free port at the first start (kept for later starts). */
    public BackendServer(int port) {
        this.port = port;
        String file = System.getProperty("backend.data", "stubs/backend/data.json");
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("backend data not readable: " + new File(file).getAbsolutePath() + " (set -Dbackend.data)", e);
        }
    }

    public synchronized void start() {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on 127.0.0.1:" + port, e);
        }
        port = server.getAddress().getPort();
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    public synchronized int getPort() { return port; }

    public String getUrl() { return "http://127.0.0.1:" + getPort(); }

    public void setTokenLifetimeMillis(long millis) { tokenLifetimeMillis = millis; }

    /** The served data, read on each request (a test may change it). */
    public JsonObject getData() { return data; }

    /** Successful refreshes at /user/login/token so far. */
    public int getRefreshCount() { return refreshCount.get(); }

    public static void main(String[] args) {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        backend.verbose = true;
        backend.start();
        System.out.println("Backend stand-in at " + backend.getUrl() + " (Ctrl+C to stop)");
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        int code = 200;
        try {
            if ("GET".equals(method) && path.startsWith("/img/") && path.length() > 5) {
                send(ex, "image/png", png(path.substring(5)));
                return;
            }
            JsonElement result;
            String msg = "success";
            try {
                result = answer(method, path, params(ex), ex.getRequestHeaders().getFirst("X-ACCESS-TOKEN"));
            } catch (Refusal r) {
                code = r.code; msg = r.getMessage(); result = JsonNull.INSTANCE;
            } catch (RuntimeException e) {
                code = 500; msg = "服务器错误: " + e; result = JsonNull.INSTANCE;
            }
            JsonObject env = new JsonObject();
            env.addProperty("code", code);
            env.addProperty("msg", msg);
            env.add("data", result);
            send(ex, "application/json;charset=utf-8", GSON.toJson(env).replace("{host}", getUrl()).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            if (verbose) System.out.println(method + " " + ex.getRequestURI() + " -> " + code);
        }
    }

    private JsonElement answer(String method, String path, Map<String, String> p, String accessToken) {
        switch (path) {
            case "/mall/banner/list": need(method, "GET"); return byType("banners", p);
            case "/mall/category/list": need(method, "GET"); return byType("categories", p);
            case "/mall/rebate/goods/list": need(method, "GET"); return page(p.containsKey("platform") ? p.get("platform") : "1", p);
            case "/mall/rebate/goods/like":
                need(method, "GET");
                if (empty(p.get("deviceValue"))) throw refuse("缺少设备标识deviceValue");
                return page("1", p);
            case "/mall/rights/goods": need(method, "GET"); return data.get("rights");
            case "/mall/order/config": need(method, "GET"); return data.get("orders");
            case "/user/login": need(method, "POST"); return login(p.get("phone"), p.get("password"));
            case "/user/login/token": need(method, "POST"); return refresh(p.get("refreshToken"));
            case "/user/logout": need(method, "POST"); logout(accessToken); return JsonNull.INSTANCE;
            case "/user/info": {
                need(method, "GET");
                JsonObject user = auth(accessToken).user, info = new JsonObject();
                for (String k : new String[]{"phone", "avatar", "nickname", "vip"}) info.add(k, user.get(k));
                return info;
            }
            case "/user/wallet": need(method, "GET"); return auth(accessToken).user.get("wallet");
            case "/user/tb/token": {
                need(method, "POST");
                String phone = auth(accessToken).user.get("phone").getAsString(), key = p.get("sessionKey");
                if (empty(key)) throw refuse("淘宝授权sessionKey为空");
                tbKeys.put(phone, key);
                return JsonNull.INSTANCE;
            }
            case "/mall/rebate/goods/tbk/link": {
                need(method, "GET");
                if (!tbKeys.containsKey(auth(accessToken).user.get("phone").getAsString())) throw refuse("请先完成淘宝授权");
                return new JsonPrimitive("https://item.taobao.example/item.htm?id=" + knownGoods(p.get("goodsId")));
            }
            case "/mall/rebate/goods/pdd/link":
                need(method, "GET");
                auth(accessToken);
                return new JsonPrimitive("https://mobile.pdd.example/goods.html?goods_id=" + knownGoods(p.get("goodsId")));
            default: throw refuse("未知接口");
        }
    }

    private JsonElement byType(String set, Map<String, String> p) {
        String type = p.get("type");
        if (empty(type)) throw refuse("缺少参数type");
        JsonElement list = data.getAsJsonObject(set).get(type.trim());
        return list == null ? new JsonArray() : list;
    }

    private JsonObject page(String platform, Map<String, String> p) {
        int current = intParam(p, "current", 1), size = intParam(p, "size", 10);
        JsonElement all = data.getAsJsonObject("goods").get(platform);
        JsonArray goods = all == null ? new JsonArray() : all.getAsJsonArray(), records = new JsonArray();
        long from = (long) (current - 1) * size;
        for (long i = from; i < Math.min(goods.size(), from + size); i++) records.add(goods.get((int) i));
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("total", goods.size());
        page.addProperty("current", current);
        page.addProperty("size", size);
        return page;
    }

    private String knownGoods(String goodsId) {
        if (empty(goodsId)) throw refuse("缺少商品id");
        for (Map.Entry<String, JsonElement> platform : data.getAsJsonObject("goods").entrySet())
            for (JsonElement g : platform.getValue().getAsJsonArray())
                if (goodsId.equals(g.getAsJsonObject().get("itemId").getAsString())) return goodsId;
        throw refuse("商品不存在: " + goodsId);
    }

    private JsonObject login(String phone, String password) {
        if (empty(phone) || empty(password)) throw refuse("请输入手机号和密码");
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (phone.trim().equals(user.get("phone").getAsString()) && password.equals(user.get("password").getAsString())) {
                synchronized (tokens) { return issue(user); }
            }
        }
        throw refuse("手机号或密码错误");
    }

    private JsonObject refresh(String refreshToken) {
        synchronized (tokens) {
            String access = refreshToken == null ? null : refreshes.remove(refreshToken);
            Token old = access == null ? null : tokens.get(access);
            if (old == null) throw new Refusal(1000, "登录已失效，请重新登录");
            old.superseded = true; // an old token still in flight answers 1001, so the app retries with the new one
            refreshCount.incrementAndGet();
            return issue(old.user);
        }
    }

    private void logout(String accessToken) {
        synchronized (tokens) {
            Token t = auth(accessToken);
            tokens.remove(accessToken);
            refreshes.remove(t.refresh);
        }
    }

    /** A new random access + refresh token pair for the user, issued now. Call holding tokens. */
    private JsonObject issue(JsonObject user) {
        String access = randomToken(), refresh = randomToken();
        tokens.put(access, new Token(user, refresh, System.currentTimeMillis()));
        refreshes.put(refresh, access);
        JsonObject pair = new JsonObject();
        pair.addProperty("accessToken", access);
        pair.addProperty("refreshToken", refresh);
        return pair;
    }

    private Token auth(String accessToken) {
        Token t;
        synchronized (tokens) { t = accessToken == null ? null : tokens.get(accessToken); }
        if (t == null) throw new Refusal(1000, "请先登录");
        if (t.superseded || System.currentTimeMillis() - t.issuedAt > tokenLifetimeMillis) throw new Refusal(1001, "登录已过期");
        return t;
    }

    private String randomToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** Query parameters (URL-decoded) plus, for a body, the JSON object's members as text. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (!body.isEmpty()) {
            JsonElement json;
            try { json = JsonParser.parseString(body); } catch (RuntimeException e) { throw refuse("请求体不是JSON"); }
            if (!json.isJsonObject()) throw refuse("请求体须为JSON对象");
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet())
                if (!e.getValue().isJsonNull()) p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        return p;
    }

    private static int intParam(Map<String, String> p, String name, int def) {
        String v = p.get(name);
        if (empty(v)) return def;
        try {
            int n = Integer.parseInt(v.trim());
            if (n >= 1) return n;
        } catch (NumberFormatException ignored) { }
        throw refuse("参数" + name + "须为正整数: " + v);
    }

    private static void need(String method, String wanted) {
        if (!wanted.equals(method)) throw refuse("请求方式错误，应为" + wanted);
    }

    private static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    private static Refusal refuse(String msg) { return new Refusal(500, msg); }

    /** A solid-colour 48x48 PNG, the colour taken from the name. */
    private byte[] png(String name) {
        return images.computeIfAbsent(name, n -> {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[48 * 48];
            Arrays.fill(pixels, java.awt.Color.HSBtoRGB((n.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
            img.setRGB(0, 0, 48, 48, pixels, 0, 48);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
            return out.toByteArray();
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
