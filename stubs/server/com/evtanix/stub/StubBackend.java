// Stand-in for the app's servers: every host of stubs/hosts reaches this one backend on 127.0.0.1:80
// (HTTP) and 127.0.0.1:443 (HTTPS). It routes by path only, so all hosts share one state, and it keeps
// all state in memory (users, tokens, SMS codes, addresses, coupons, orders, newest app version).
// The /staff/* paths are its own control side, used by tests and manual tries; the app never calls them.
package com.evtanix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubBackend {

    /** Order states: 10 unpaid, 20 awaiting pickup, 30 finished, 40 cancelled. */
    static final int UNPAID = 10, PICKUP = 20, FINISHED = 30, CANCELLED = 40;

    private static final String ADMIN_PATH = "/admin/";
    private static final String ADMIN_URL = "http://userapp.shop.example" + ADMIN_PATH;
    private static final String JSON_TYPE = "application/json; charset=UTF-8";
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Meal ids 1..4 in this order; the names are the ones OrderListActivity groups the cart by. */
    private static final String[] MEALS = {"全天供应", "早餐", "午餐", "晚餐"};
    /** Time slots; a slot's key is its position + 1. */
    private static final String[] SLOTS = {"7:30-9:00", "9:00-10:30", "11:00-12:30", "12:30-14:00",
            "14:00-17:00", "17:00-18:30", "18:30-20:00"};
    /** Slot keys per meal; all-day holds every slot, since lunch carts fall back to its slots. */
    private static final int[][] MEAL_SLOTS = {{1, 2, 3, 4, 5, 6, 7}, {1, 2}, {3, 4}, {6, 7}};
    /** Menu: meal id, name, price. Every store sells it under its own commodity ids (store * 100 + n). */
    private static final String[][] MENU = {{"1", "招牌牛肉面", "18"}, {"1", "卤肉饭", "16"},
            {"2", "豆浆油条", "6"}, {"2", "鲜肉包子", "5.5"}, {"3", "宫保鸡丁饭", "22"}, {"3", "番茄牛腩饭", "25"},
            {"4", "清蒸鱼套餐", "28"}, {"4", "蔬菜粥", "12"}};
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>点餐</title></head>"
            + "<body><h3>点餐</h3><p id=\"s\"></p><script>"
            + "function show(t,o){document.getElementById('s').textContent=t+' '+JSON.stringify(o);}"
            + "function notifyPayStatus(o){show('pay',o);}function currentPosition(o){show('position',o);}"
            + "</script></body></html>";

    private static final List<Map<String, Object>> STORES = new ArrayList<>();
    private static final Map<String, List<Map<String, Object>>> GOODS = new HashMap<>();
    private static final Map<String, Map<String, Object>> HOME = new HashMap<>();

    private static final Map<String, Map<String, Object>> users = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, List<Map<String, Object>>> addresses = new HashMap<>();
    private static final Map<String, List<Map<String, Object>>> coupons = new HashMap<>();
    private static final List<Map<String, Object>> orders = new ArrayList<>();
    private static long nextUserId = 1, nextAddressId = 1, nextOrderId = 1001;
    private static int versionCode = 1;
    private static String versionName = "1.0", updateLog = "", webStatus = "OK", webMessage = "";
    private static boolean webEmpty, configDown;
    private static boolean started;

    static {
        String[][] stores = {{"1", "人民路店", "人民路88号"}, {"2", "科技园店", "科技园南区6栋"}};
        String[] themes = {"新品上市", "限时特惠", "健康轻食", "会员专享"};
        for (String[] s : stores) {
            STORES.add(map("storeId", s[0], "name", s[1], "address", s[2], "code", "S" + s[0], "come", "1",
                    "opentime", "07:00", "endtime", "20:00", "online", "1", "storeKey", "store" + s[0],
                    "storePrincipal", s[1] + "店长"));
            List<Map<String, Object>> goods = new ArrayList<>();
            List<Object> recommended = new ArrayList<>(), popular = new ArrayList<>();
            for (int i = 0; i < MENU.length; i++) {
                int mealId = Integer.parseInt(MENU[i][0]);
                long id = Long.parseLong(s[0]) * 100 + i + 1;
                BigDecimal cost = new BigDecimal(MENU[i][2]);
                String img = "goods/" + id + ".png";
                goods.add(map("commodityId", id, "commodityCode", "C" + id, "commodityName", MENU[i][1],
                        "mealId", mealId, "mealName", MEALS[mealId - 1], "cost", cost,
                        "originalPrice", cost.add(BigDecimal.valueOf(2)), "commodityStock", 99, "ctockUnit", "份",
                        "commodityDes", MENU[i][1], "commodityImg", img, "commodityBigImg", img, "scan", img,
                        "commodityStates", 1));
                (i % 2 == 0 ? recommended : popular).add(goods.get(i));
            }
            List<Object> banners = new ArrayList<>(), themeList = new ArrayList<>();
            for (int b = 1; b <= 3; b++) {
                banners.add(map("bannerId", b, "bannerName", s[1] + "活动" + b,
                        "bannerImg", "banner/" + s[0] + "-" + b + ".png"));
            }
            for (int t = 0; t < themes.length; t++) {
                themeList.add(map("themeId", t + 1, "themeName", themes[t], "themeImg", "theme/" + (t + 1) + ".png"));
            }
            GOODS.put(s[0], goods);
            HOME.put(s[0], map("bannerListItemVoList", banners, "themeList", themeList, "modelListItemVoList",
                    List.of(map("modelId", 1, "modelName", "今日推荐", "content", recommended),
                            map("modelId", 2, "modelName", "人气美食", "content", popular))));
        }
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            char[] pass = System.getProperty("stub.storepass", "stubpass").toCharArray();
            KeyStore keyStore = KeyStore.getInstance(new File(System.getProperty("stub.keystore", "target/stub.jks")), pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-backend");
                t.setDaemon(true);
                return t;
            });
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", StubBackend::handle);
                server.setExecutor(pool);
                server.start();
            }
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stub backend could not start", e);
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("[stub] listening on 127.0.0.1:80 and 127.0.0.1:443");
    }

    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static synchronized void reset() {
        users.clear();
        tokens.clear();
        codes.clear();
        addresses.clear();
        coupons.clear();
        orders.clear();
        versionCode = 1;
        versionName = "1.0";
        updateLog = "";
        webStatus = "OK";
        webMessage = "";
        webEmpty = false;
        configDown = false;
    }

    private static final class Reply {
        int status = 200;
        String type = JSON_TYPE;
        byte[] body;
        String token;

        Reply(Object json) {
            body = GSON.toJson(json).getBytes(UTF_8);
        }

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, Object> p = params(ex);
            String token = token(ex, p);
            Reply r;
            if (path.startsWith(ADMIN_PATH)) {
                r = png(path);
            } else {
                synchronized (StubBackend.class) {
                    r = route(path, p, token == null ? null : users.get(tokens.get(token)));
                }
            }
            if (r.token != null) {
                ex.getResponseHeaders().add("token", r.token);
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            ex.getResponseBody().write(r.body);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // headers were already sent
            }
        } finally {
            ex.close();
        }
    }

    private static Reply route(String path, Map<String, Object> p, Map<String, Object> user) {
        switch (path) {
            case "/index/getConfig":
                Reply config = new Reply(env(configDown ? "服务维护中" : "", configDown ? null : config()));
                config.status = configDown ? 503 : 200;
                return config;
            case "/user/sendSecurityCode":
                return new Reply(sendCode(str(p.get("phone"))));
            case "/user/login":
                return login(p, false);
            case "/user/register":
                return login(p, true);
            case "/index/getHomePage":
                return new Reply(env("", HOME.get(storeId(p.get("storeId")))));
            case "/goods/getNewCommodityList":
                return new Reply(env("", GOODS.get(storeId(p.get("storeId")))));
            case "/order/submitOrder":
                return new Reply(submitOrder(p, user));
            case "/order/cancel":
                return new Reply(cancel(p, user));
            case "/order/getMyUnpaidOrder":
                return new Reply(env("", orders(user, UNPAID)));
            case "/order/getMyPickOrder":
                return new Reply(env("", orders(user, PICKUP)));
            case "/order/getMyFinishedOrder":
                return new Reply(env("", orders(user, FINISHED)));
            case "/order/getMyCancelOrder":
                return new Reply(env("", orders(user, CANCELLED)));
            case "/address/getAddressList":
                return new Reply(env(user == null ? "请先登录" : "", addressList(user)));
            case "/address/saveAddress":
                return new Reply(saveAddress(p, user));
            case "/tools/saveMyAddress":
                return new Reply(setDefaultAddress(p, user));
            case "/coupons/getCouponsList":
                return new Reply(env("", user == null ? List.of() : coupons.get(user.get("phone"))));
            case "/api-front/application/current-front-android-version":
                return webEmpty ? new Reply(JSON_TYPE, new byte[0])
                        : new Reply(web(map("currentVersion", versionName, "versionCode", versionCode, "updateLog", updateLog)));
            case "/api-front/payment/update-channel":
                return new Reply(payment(p));
            case "/update/check":
                return new Reply(map("versionCode", versionCode, "versionName", versionName, "updateLog", updateLog));
            case "/staff/order":
                return new Reply(staffOrder(p));
            case "/staff/version":
                versionCode = num(p.get("versionCode"));
                versionName = str(p.get("versionName"));
                updateLog = p.containsKey("updateLog") ? str(p.get("updateLog")) : "修复问题，提升体验";
                return new Reply(map("versionCode", versionCode, "versionName", versionName, "updateLog", updateLog));
            case "/staff/config":
                configDown = "true".equals(str(p.get("down")));
                return new Reply(map("down", configDown));
            case "/staff/web":
                webStatus = p.containsKey("status") ? str(p.get("status")) : "OK";
                webMessage = p.containsKey("message") ? str(p.get("message")) : "";
                webEmpty = "true".equals(str(p.get("empty")));
                return new Reply(map("status", webStatus, "message", webMessage, "empty", webEmpty));
            case "/":
                return new Reply("text/html; charset=UTF-8", PAGE.getBytes(UTF_8));
            default:
                Reply r = new Reply(env("unknown path " + path, null));
                r.status = 404;
                return r;
        }
    }

    private static Map<String, Object> config() {
        List<Object> meals = new ArrayList<>(), times = new ArrayList<>(), dates = new ArrayList<>();
        for (int m = 0; m < MEALS.length; m++) {
            List<Object> slots = new ArrayList<>();
            for (int key : MEAL_SLOTS[m]) {
                slots.add(map("key", key, "value", SLOTS[key - 1]));
            }
            meals.add(map("mealId", m + 1, "name", MEALS[m], "mealTimeItemList", slots));
        }
        for (int key = 1; key <= SLOTS.length; key++) {
            times.add(map("value", key, "valueName", SLOTS[key - 1]));
        }
        for (int d = 0; d < 2; d++) {
            LocalDate day = LocalDate.now().plusDays(d);
            dates.add(map("date", day.toString(), "chineseDate", day.getMonthValue() + "月" + day.getDayOfMonth() + "日",
                    "week", "星期" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1),
                    "sequence", d == 0 ? "今天" : "明天"));
        }
        return map("adminUrl", ADMIN_URL, "storeList", STORES, "timeList", times,
                "orderDateResponseItemList", dates, "mealInfoList", meals);
    }

    private static Map<String, Object> sendCode(String phone) {
        if (phone == null || phone.isEmpty()) {
            return env("请输入手机号", null);
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        codes.put(phone, code);
        System.out.println("[stub] SMS code for " + phone + ": " + code);
        return env("", map());
    }

    /** Login (register == false) or register: phone + the code sent to it; success answers the token header. */
    private static Reply login(Map<String, Object> p, boolean register) {
        String phone = str(p.get("phone"));
        String code = str(p.containsKey("messageNumber") ? p.get("messageNumber") : p.get("code"));
        Map<String, Object> user = users.get(phone);
        if (register && user != null) {
            return new Reply(env("该手机号已注册", null));
        }
        if (!register && user == null) {
            return new Reply(env("该手机号尚未注册", null));
        }
        if (code == null || !code.equals(codes.get(phone))) {
            return new Reply(env("验证码错误", null));
        }
        if (register) {
            user = map("userId", String.valueOf(nextUserId++), "phone", phone);
            users.put(phone, user);
            coupons.put(phone, List.of(map("name", "新人立减券", "price", 5), map("name", "午餐优惠券", "price", 3)));
        }
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        tokens.put(token, phone);
        Reply r = new Reply(env("", user));
        r.token = token;
        return r;
    }

    private static Map<String, Object> submitOrder(Map<String, Object> p, Map<String, Object> user) {
        if (user == null) {
            return env("请先登录", null);
        }
        String storeId = storeId(p.get("storeId"));
        List<Object> lines = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        int totalNum = 0, mealId = 0;
        Object items = p.get("orderInfoVoList");
        for (Object o : items instanceof List ? (List<?>) items : List.of()) {
            Map<?, ?> item = (Map<?, ?>) o;
            String id = str(item.containsKey("commodityId") ? item.get("commodityId") : item.get("id"));
            int n = num(item.containsKey("number") ? item.get("number") : item.containsKey("count") ? item.get("count")
                    : item.get("totalNum"));
            for (Map<String, Object> g : GOODS.get(storeId)) {
                if (n > 0 && String.valueOf(g.get("commodityId")).equals(id)) {
                    lines.add(map("commodityId", g.get("commodityId"), "commodityName", g.get("commodityName"),
                            "commodityImg", g.get("commodityImg"), "cost", g.get("cost"), "totalNum", n));
                    total = total.add(((BigDecimal) g.get("cost")).multiply(BigDecimal.valueOf(n)));
                    totalNum += n;
                    mealId = mealId == 0 ? (Integer) g.get("mealId") : mealId;
                }
            }
        }
        if (lines.isEmpty()) {
            return env("订单里没有本店的商品", null);
        }
        int time = num(p.get("distributionTime"));
        if (time < 1 || time > SLOTS.length) {
            time = MEAL_SLOTS[mealId - 1][0];
        }
        String takeType = p.containsKey("takeType") ? str(p.get("takeType")) : "1";
        Map<String, Object> store = STORES.get(Integer.parseInt(storeId) - 1);
        String address = store.get("name") + " " + store.get("address");
        Map<String, Object> a = "2".equals(takeType) ? address(user, p.get("addressId")) : null;
        if (a != null) {
            address = a.get("consignee") + " " + a.get("phone") + " " + a.get("address");
        }
        Map<String, Object> order = map("orderId", nextOrderId++, "userId", user.get("userId"), "orderStates", UNPAID,
                "orderType", str(p.get("orderType")), "storeId", Integer.parseInt(storeId), "takeType", takeType,
                "addressId", a == null ? null : a.get("addressId"), "address", address,
                "distributionDate", p.containsKey("distributionDate") ? str(p.get("distributionDate")) : LocalDate.now().toString(),
                "distributionTime", time, "commodityList", lines, "total", total, "totalNum", totalNum, "orderTime", now());
        orders.add(order);
        return env("", map("orderId", order.get("orderId")));
    }

    private static Map<String, Object> cancel(Map<String, Object> p, Map<String, Object> user) {
        Map<String, Object> o = order(p.get("orderId"));
        if (o == null || user == null || !o.get("userId").equals(user.get("userId")) || !o.get("orderStates").equals(UNPAID)) {
            return env("订单无法取消", List.of());
        }
        o.put("orderStates", CANCELLED);
        return env("", List.of());
    }

    private static Map<String, Object> staffOrder(Map<String, Object> p) {
        Map<String, Object> o = order(p.get("orderId"));
        if (o == null) {
            return env("没有这个订单", null);
        }
        int state = num(p.get("orderStates"));
        o.put("orderStates", state);
        if ((state == PICKUP || state == FINISHED) && o.get("payTime") == null) {
            o.put("payTime", now());
        }
        return env("", o);
    }

    private static Map<String, Object> order(Object orderId) {
        for (Map<String, Object> o : orders) {
            if (String.valueOf(o.get("orderId")).equals(str(orderId))) {
                return o;
            }
        }
        return null;
    }

    /** The user's orders in one state, newest first; none without a user. */
    private static List<Object> orders(Map<String, Object> user, int state) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            if (user != null && o.get("userId").equals(user.get("userId")) && o.get("orderStates").equals(state)) {
                list.add(0, o);
            }
        }
        return list;
    }

    /** Addresses: isDefault "1" marks the user's one default address, "0" the others; the default is listed first. */
    private static List<Map<String, Object>> addressList(Map<String, Object> user) {
        List<Map<String, Object>> list = new ArrayList<>(user == null ? List.of() : addresses.getOrDefault(user.get("phone"), List.of()));
        list.sort(Comparator.comparing(a -> "1".equals(a.get("isDefault")) ? 0 : 1));
        return list;
    }

    private static Map<String, Object> address(Map<String, Object> user, Object addressId) {
        for (Map<String, Object> a : addressList(user)) {
            if (String.valueOf(a.get("addressId")).equals(str(addressId))) {
                return a;
            }
        }
        return null;
    }

    private static Map<String, Object> saveAddress(Map<String, Object> p, Map<String, Object> user) {
        if (user == null) {
            return env("请先登录", null);
        }
        List<Map<String, Object>> list = addresses.computeIfAbsent((String) user.get("phone"), k -> new ArrayList<>());
        Map<String, Object> a = map("addressId", nextAddressId++, "userId", user.get("userId"),
                "consignee", str(p.get("consignee")), "phone", str(p.get("phone")), "cellPhone", str(p.get("phone")),
                "address", str(p.get("address")), "isDefault", "0", "status", p.containsKey("status") ? str(p.get("status")) : "10");
        list.add(a);
        if ("1".equals(str(p.get("isDefault"))) || list.size() == 1) {
            makeDefault(list, a);
        }
        return env("", a);
    }

    private static Map<String, Object> setDefaultAddress(Map<String, Object> p, Map<String, Object> user) {
        Map<String, Object> a = user == null ? null : address(user, p.get("addressId"));
        if (a == null) {
            return env("没有这个地址", null);
        }
        makeDefault(addresses.get(user.get("phone")), a);
        return env("", a);
    }

    private static void makeDefault(List<Map<String, Object>> list, Map<String, Object> chosen) {
        for (Map<String, Object> a : list) {
            a.put("isDefault", a == chosen ? "1" : "0");
        }
    }

    /** The web wrapper's payment channel call: pay parameters for the trade, per channel. */
    private static Map<String, Object> payment(Map<String, Object> p) {
        String tradeId = str(p.get("tradeId")), channel = str(p.get("channel"));
        if ("ZHIFUBAO_APP".equals(channel)) {
            // Alipay signs an app payment string with the merchant's RSA key, and the sign is its
            // base64 value. This stub appends a hex MD5 of the string as the sign, with a fixed
            // app_id.
            String data = "app_id=stub-alipay&biz_type=openservice&out_trade_no=" + tradeId + "&session_id=" + str(p.get("sessionId"));
            return web(map("requestData", data + "&sign=" + md5(data)));
        }
        if ("WECHAT_APP".equals(channel)) {
            String nonce = md5(tradeId + System.nanoTime()).substring(0, 16);
            long timestamp = System.currentTimeMillis() / 1000;
            // WeChat Pay's app-payment sign is built as here: these fields in this order, then
            // "&key=" and the merchant API key, hashed with MD5 and uppercased. The real prepay id
            // comes from WeChat Pay's unified order call, though. This stub builds the prepay id
            // from the trade id and signs with a fixed key and partner id.
            String sign = md5("appid=" + WX_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=stub-partner"
                    + "&prepayid=prepay-" + tradeId + "&timestamp=" + timestamp + "&key=stub").toUpperCase();
            return web(map("appId", WX_APP_ID, "partnerId", "stub-partner", "prepayId", "prepay-" + tradeId,
                    "pkg", "Sign=WXPay", "noncestr", nonce, "timestamp", timestamp, "sign", sign));
        }
        return map("status", "FAIL", "message", "不支持的支付方式: " + channel);
    }

    /** ResBase envelope of the web wrapper's endpoints, with the status a test set through /staff/web. */
    private static Map<String, Object> web(Object result) {
        return "OK".equals(webStatus) ? map("status", "OK", "message", "", "result", result)
                : map("status", webStatus, "message", webMessage);
    }

    /** Envelope of the native endpoints. */
    private static Map<String, Object> env(String statusMessage, Object data) {
        return map("statusMessage", statusMessage, "data", data);
    }

    private static Reply png(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply("image/png", out.toByteArray());
    }

    /** Query string plus body: JSON object, else form-urlencoded. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> params(HttpExchange ex) throws IOException {
        Map<String, Object> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
        if (body.startsWith("{")) {
            p.putAll(GSON.fromJson(body, Map.class));
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String s, Map<String, Object> p) {
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8);
            String value = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8);
            p.put(key, value.startsWith("[") ? GSON.fromJson(value, Object.class) : value);
        }
    }

    /** The session token: header "token", else cookie "token", else body field "token"; "null" and "" are none. */
    private static String token(HttpExchange ex, Map<String, Object> p) {
        List<String> found = new ArrayList<>();
        found.add(ex.getRequestHeaders().getFirst("token"));
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        for (String c : cookie == null ? new String[0] : cookie.split(";")) {
            if (c.trim().startsWith("token=")) {
                found.add(c.trim().substring(6));
            }
        }
        found.add(str(p.get("token")));
        for (String t : found) {
            if (t != null && !t.isEmpty() && !t.equals("null")) {
                return t;
            }
        }
        return null;
    }

    private static String storeId(Object storeId) {
        return GOODS.containsKey(str(storeId)) ? str(storeId) : (String) STORES.get(0).get("storeId");
    }

    private static String str(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return o == null ? null : String.valueOf(o);
    }

    private static int num(Object o) {
        try {
            return Integer.parseInt(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
