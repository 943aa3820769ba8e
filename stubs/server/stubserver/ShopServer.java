// Stand-in for the shop's back-office server (http://api.example/): answers the app's API from memory, seeded from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Parameters come in the query string of a POST (Retrofit @Query), or as a form / multipart body.
 * Answers: {"statusCode":"100000","statusMsg":..,"data":..}; refusals carry another code and a message.
 * Paths in the data such as "img/goods1.png" are answered as absolute URLs of this server, which serves them.
 * Staff steps on an order (not part of the app): {@link #advance(String)} or POST /staff/advance?orderCode=..
 */
public class ShopServer implements HttpHandler {

    static final String OK = "100000", BAD = "100002", BAD_TOKEN = "100400", NOT_FOUND = "100404";
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mNYem05SYhhVMOohuGrAQBCDCIfwf55FQAAAABJRU5ErkJggg==");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final String seedFile;
    private JsonObject seed;
    private List<JsonObject> goods, shops, cusers, addresses, coupons, onlineCoupons, messages;
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();   // tokenId -> cuser id
    private final Map<String, String> smsCodes = new HashMap<>(); // mobile -> last code sent
    private final Map<String, byte[]> uploads = new HashMap<>();  // "img/upload/.." -> bytes
    private final Set<String> broken = new HashSet<>();             // paths whose next request fails
    private final Random random = new Random();
    private int seq = 1000;

    static class Refuse extends RuntimeException {
        final String code;

        Refuse(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private ShopServer(int port, String seedFile) throws IOException {
        this.seedFile = seedFile;
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port); seed from -Dshop.seed or stubs/server/stubserver/seed.json. */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port, System.getProperty("shop.seed", "stubs/server/stubserver/seed.json"));
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("shop server at " + s.baseUrl());
    }

    /** Back to the seed: what runs before changed is forgotten. */
    public synchronized void reset() throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        goods = rows("goods");
        shops = rows("shops");
        cusers = rows("cusers");
        addresses = rows("addresses");
        coupons = rows("coupons");
        onlineCoupons = rows("onlineCoupons");
        messages = rows("messages");
        orders.clear();
        tokens.clear();
        smsCodes.clear();
        uploads.clear();
        broken.clear();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The SMS gateway of this server: the last code sent to a mobile (also printed to the log). */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Puts a release on offer at softupdate/get (until the next reset): isForce "1" is a forced update. */
    public synchronized void release(String version, String isForce) {
        seed.getAsJsonObject("version").addProperty("version", version);
        seed.getAsJsonObject("version").addProperty("isForce", isForce);
    }

    /** The home page's notices become these titles, each its own content (until the next reset). */
    public synchronized void notices(String... titles) {
        JsonArray list = new JsonArray();
        for (String title : titles) {
            list.add(GSON.toJsonTree(Map.of("title", title, "content", title)));
        }
        seed.getAsJsonObject("home").add("noticeInfoList", list);
    }

    /** The next request at this path fails as a broken connection does: HTTP 500 and no body. */
    public synchronized void breakNext(String path) {
        broken.add(path);
    }

    // ------------------------------------------------------------------ HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.startsWith("img/") || path.startsWith("download/")) {
            // Every img/ path that was not uploaded answers the same fixed PNG bytes, and every
            // download/ path answers 4096 zero bytes, so served pictures and packages carry no
            // content of their own.
            byte[] file = path.startsWith("img/") ? uploads.getOrDefault(path, PNG) : new byte[4096];
            send(ex, path.startsWith("img/") ? "image/png" : "application/vnd.android.package-archive", file);
            return;
        }
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), p);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            multipart(type, body, p, files);
        }
        JsonObject answer;
        synchronized (this) {
            if (broken.remove(path)) {
                ex.sendResponseHeaders(500, -1);
                ex.close();
                return;
            }
            try {
                answer = envelope(OK, "操作成功", route(path, p, files));
            } catch (Refuse r) {
                answer = envelope(r.code, r.getMessage(), JsonNull.INSTANCE);
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = envelope("100500", "服务器繁忙，请稍后再试", JsonNull.INSTANCE);
            }
            answer = absolute(answer).getAsJsonObject();
        }
        send(ex, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement route(String path, Map<String, String> p, Map<String, byte[]> files) {
        switch (path) {
            // site content
            case "sysconfig/get":
                return seed.get("sysconfig");
            case "actionpageads/get":
                return seed.get("startAd");
            case "softupdate/get":
                return seed.get("version");
            case "rule/get":
                return rule(str(p, "code"), str(p, "websiteNode"));
            case "shop/address/cityCountyStreet":
                return seed.get("area");
            case "home/page":
                return home();
            case "goods/hotList":
                return seed.get("hotWords");
            // catalogue
            case "goods/type/first":
                return seed.get("firstTypes");
            case "goods/type/second":
                return array(rows("secondTypes").stream().filter(t -> s(t, "parentCode").equals(str(p, "typeCode"))).collect(Collectors.toList()));
            case "goods/list":
                return page(onShelf().stream().filter(g -> s(g, "typeCode").equals(str(p, "typeCode"))
                        || parentOf(s(g, "typeCode")).equals(str(p, "typeCode"))).collect(Collectors.toList()), p);
            case "goods/get":
                return goodsOnShelf(str(p, "goodsId"));
            case "goods/search":
                return page(search(str(p, "searchData")), p);
            // accounts
            case "shop/add":
                return register(p, files.get("faceImgUrl"));
            case "cuser/sendMsg":
                return sendMsg(str(p, "mobile"));
            case "cuser/login":
                return login(str(p, "mobile"), str(p, "passwd"), null);
            case "cuser/loginDynamic":
                return login(str(p, "mobile"), null, str(p, "smsCode"));
            case "cuser/loginAuto":
                return loginAuto(p);
            case "cuser/logout":
                if (tokens.remove(str(p, "tokenId")) == null) throw new Refuse(BAD_TOKEN, "您已退出登录");
                return JsonNull.INSTANCE;
            case "cuser/updatepasswd":
                return changePassword(p);
            case "cuser/logoff":
                return logoff(p);
            case "shop/get":
                return shopDetail(shopOf(p));
            // addresses
            case "shop/address/detail":
                return array(addressesOf(shopOf(p)).stream().sorted(Comparator.comparingInt(a -> -i(a, "isDefault")))
                        .map(this::addressOut).collect(Collectors.toList()));
            case "shop/address/edit":
                return editAddress(p);
            case "shop/address/get/default":
                return addressesOf(shopOf(p)).stream().filter(a -> i(a, "isDefault") == 1).findFirst()
                        .map(this::addressOut).orElse(new JsonObject());
            case "shop/address/delete":
                return deleteAddress(p);
            // cart and orders
            case "order/submit/cart":
                return submitCart(p);
            case "order/submit/order":
                return submitOrder(p);
            case "order/list":
                return page(ordersOf(shopOf(p)).stream().filter(o -> str(p, "status").isEmpty()
                        || str(p, "status").equals(s(o, "orderStatus"))).collect(Collectors.toList()), p);
            case "order/detail":
                return order(p);
            case "order/cancel":
                return cancelOrder(p);
            case "order/delete":
                return deleteOrder(p);
            case "order/coupon/list":
                return orderCoupons(p);
            case "order/topay":
                return toPay(p);
            // coupons, messages, game
            case "coupon/list":
                return array(usableCoupons(shopOf(p)));
            case "coupon/online/list":
                return onlineCoupons(shopOf(p));
            case "coupon/online/get":
                return takeCoupon(shopOf(p), str(p, "couponId"));
            case "cuser/msgAndCoupon":
                return msgAndCoupon(shopOf(p));
            case "cuser/messagePushRcd":
                return messages(p);
            case "treasurehunthame/detail":
                return game(p);
            // the staff's step on an order
            case "staff/advance":
                return advance(str(p, "orderCode"));
            default:
                throw new Refuse(NOT_FOUND, "接口不存在");
        }
    }

    // ------------------------------------------------------------------ site and catalogue

    private JsonElement rule(String code, String node) {
        String suffix = code.startsWith(node) ? code.substring(node.length()) : code;
        for (JsonObject r : rows("rules")) {
            if (s(r, "code").equals(code)) return r;
        }
        for (JsonObject r : rows("rules")) {
            if (s(r, "code").equals(s(seed, "websiteNode") + suffix)) return r;
        }
        throw new Refuse(NOT_FOUND, "协议不存在");
    }

    private JsonElement home() {
        JsonObject home = seed.getAsJsonObject("home").deepCopy();
        for (JsonElement e : home.getAsJsonArray("mainActivityList")) {
            JsonObject section = e.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement id : section.remove("goodsIds").getAsJsonArray()) {
                JsonObject g = find(onShelf(), id.getAsString());
                if (g == null) continue;
                JsonObject item = new JsonObject();
                item.add("goodsInfo", g);
                list.add(item);
            }
            section.add("activityGoodsList", list);
        }
        return home;
    }

    private List<JsonObject> onShelf() {
        return goods.stream().filter(g -> i(g, "status") == 1).sorted(Comparator.comparingInt(g -> i(g, "orderNo")))
                .collect(Collectors.toList());
    }

    private String parentOf(String typeCode) {
        for (JsonObject t : rows("secondTypes")) {
            if (s(t, "typeCode").equals(typeCode)) return s(t, "parentCode");
        }
        return "";
    }

    private JsonObject goodsOnShelf(String id) {
        JsonObject g = find(onShelf(), id);
        if (g == null) throw new Refuse(NOT_FOUND, "商品不存在或已下架");
        return g;
    }

    private List<JsonObject> search(String searchData) {
        String[] words = searchData.trim().toLowerCase().split("\\s+");
        if (searchData.trim().isEmpty()) throw new Refuse(BAD, "请输入搜索内容");
        return onShelf().stream().filter(g -> {
            String text = (s(g, "goodsName") + " " + s(g, "goodTypes") + " " + s(g, "planOfOrigin")).toLowerCase();
            for (String w : words) {
                if (!text.contains(w)) return false;
            }
            return true;
        }).collect(Collectors.toList());
    }

    // ------------------------------------------------------------------ accounts

    private JsonElement register(Map<String, String> p, byte[] photo) {
        for (String k : new String[]{"shopName", "linkMan", "linkTel", "street", "address"}) {
            if (str(p, k).trim().isEmpty()) throw new Refuse(BAD, "请填写完整的店铺信息");
        }
        if (!str(p, "linkTel").matches("1\\d{10}")) throw new Refuse(BAD, "手机号格式不正确");
        if (cuser(str(p, "linkTel")) != null) throw new Refuse(BAD, "该手机号已注册");
        String[] names = streetNames(str(p, "street"));
        if (names == null) throw new Refuse(BAD, "请选择市-区-街道");
        String id = "" + (++seq);
        String face = str(p, "faceImgUrl");
        if (photo != null) {
            face = "img/upload/shop" + id + ".png";
            uploads.put(face, photo);
        }
        JsonObject shop = new JsonObject();
        shop.addProperty("id", id);
        shop.addProperty("shopName", str(p, "shopName"));
        shop.addProperty("faceImgUrl", face);
        shop.addProperty("linkMan", str(p, "linkMan"));
        shop.addProperty("linkTel", str(p, "linkTel"));
        shop.addProperty("shopGrade", "1");
        shop.addProperty("exp", "0");
        shop.addProperty("invitationCode", "INV" + id);
        shop.addProperty("invitedCode", str(p, "invitedCode"));
        shop.addProperty("staffId", "");
        shop.addProperty("staffName", "");
        shop.addProperty("staffTel", "");
        shop.addProperty("websiteName", s(seed, "websiteName"));
        shop.addProperty("websiteNode", s(seed, "websiteNode"));
        shop.addProperty("logoff", 0);
        shop.addProperty("authStatus", 0);
        shop.addProperty("address", names[0] + names[1] + names[2] + str(p, "address"));
        shop.addProperty("desc", str(p, "desc"));
        shops.add(shop);
        JsonObject u = new JsonObject();
        u.addProperty("id", "" + (++seq));
        u.addProperty("shopId", id);
        u.addProperty("mobile", str(p, "linkTel"));
        u.addProperty("password", "");
        u.addProperty("isMain", 1);
        u.addProperty("status", 1);
        cusers.add(u);
        JsonObject a = new JsonObject();
        a.addProperty("id", "" + (++seq));
        a.addProperty("shopId", id);
        a.addProperty("receiverName", str(p, "linkMan"));
        a.addProperty("receiverMobile", str(p, "linkTel"));
        a.addProperty("receiverTime", str(p, "receiverTime"));
        for (String k : new String[]{"street", "address", "longitude", "latitude"}) a.addProperty(k, str(p, k));
        a.addProperty("isDefault", 1);
        addresses.add(a);
        return JsonNull.INSTANCE;
    }

    private JsonElement sendMsg(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new Refuse(BAD, "手机号格式不正确");
        if (cuser(mobile) == null) throw new Refuse(BAD, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[sms] " + mobile + " 验证码 " + code);
        return JsonNull.INSTANCE;
    }

    private JsonElement login(String mobile, String passwd, String smsCode) {
        JsonObject u = cuser(mobile);
        if (u == null) throw new Refuse(BAD, "账号不存在");
        if (smsCode != null) {
            if (!smsCode.equals(smsCodes.get(mobile))) throw new Refuse(BAD, "验证码错误");
            smsCodes.remove(mobile);
        } else if (s(u, "password").isEmpty() || !s(u, "password").equalsIgnoreCase(passwd)) {
            throw new Refuse(BAD, "账号或密码错误");
        }
        if (i(u, "status") != 1) throw new Refuse(BAD, "账号已禁用");
        if (i(find(shops, s(u, "shopId")), "logoff") == 1) return loginData(u, ""); // the app refuses: 此账号已注销
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(u, "id"));
        return loginData(u, token);
    }

    private JsonElement loginAuto(Map<String, String> p) {
        JsonObject u = user(p);
        if (i(find(shops, s(u, "shopId")), "logoff") == 1) throw new Refuse(BAD_TOKEN, "此账号已注销");
        return loginData(u, str(p, "tokenId"));
    }

    /** Login payload; every scalar a string, as the app re-reads it through an untyped Object. */
    private JsonObject loginData(JsonObject u, String token) {
        JsonObject shop = find(shops, s(u, "shopId"));
        JsonObject info = new JsonObject();
        for (String k : new String[]{"id", "shopName", "faceImgUrl", "linkMan", "linkTel", "shopGrade", "exp", "invitationCode",
                "invitedCode", "staffId", "staffName", "staffTel", "websiteName", "websiteNode", "logoff", "authStatus"}) {
            info.addProperty(k, s(shop, k));
        }
        JsonObject cuser = new JsonObject();
        for (String k : new String[]{"id", "mobile", "password"}) cuser.addProperty(k, s(u, k));
        JsonObject data = new JsonObject();
        data.addProperty("tokenId", token);
        data.add("shopInfo", info);
        data.add("cuserInfo", cuser);
        return data;
    }

    private JsonElement changePassword(Map<String, String> p) {
        JsonObject u = user(p);
        if (!s(u, "password").equalsIgnoreCase(str(p, "oldPassword")) || s(u, "password").isEmpty()) {
            throw new Refuse(BAD, "原密码错误");
        }
        if (str(p, "newPassword").isEmpty()) throw new Refuse(BAD, "新密码不能为空");
        if (!str(p, "newPassword").equals(str(p, "confirmPassword"))) throw new Refuse(BAD, "两次密码不一致");
        u.addProperty("password", str(p, "newPassword"));
        return loginData(u, str(p, "tokenId"));
    }

    private JsonElement logoff(Map<String, String> p) {
        String shopId = shopOf(p);
        find(shops, shopId).addProperty("logoff", 1);
        tokens.values().removeIf(id -> s(find(cusers, id), "shopId").equals(shopId));
        return JsonNull.INSTANCE;
    }

    private JsonElement shopDetail(String shopId) {
        JsonObject shop = find(shops, shopId);
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "shopName", "linkMan", "linkTel", "address", "desc", "exp", "invitationCode", "faceImgUrl"}) {
            d.addProperty(k, s(shop, k));
        }
        d.addProperty("authStatus", i(shop, "authStatus"));
        JsonArray list = new JsonArray();
        for (JsonObject u : cusers) {
            if (!s(u, "shopId").equals(shopId)) continue;
            JsonObject c = new JsonObject();
            for (String k : new String[]{"id", "mobile", "isMain", "status"}) c.add(k, u.get(k));
            list.add(c);
        }
        d.add("cuserInfoList", list);
        return d;
    }

    // ------------------------------------------------------------------ addresses

    private JsonElement editAddress(Map<String, String> p) {
        String shopId = shopOf(p);
        for (String k : new String[]{"receiverName", "receiverMobile", "receiverTime", "street", "address"}) {
            if (str(p, k).trim().isEmpty()) throw new Refuse(BAD, "请填写完整的收货信息");
        }
        if (!str(p, "receiverMobile").matches("1\\d{10}")) throw new Refuse(BAD, "手机号格式不正确");
        if (streetNames(str(p, "street")) == null) throw new Refuse(BAD, "请选择市-区-街道");
        JsonObject a;
        if (str(p, "addressId").isEmpty()) {
            a = new JsonObject();
            a.addProperty("id", "" + (++seq));
            a.addProperty("shopId", shopId);
            addresses.add(a);
        } else {
            a = find(addressesOf(shopId), str(p, "addressId"));
            if (a == null) throw new Refuse(NOT_FOUND, "地址不存在");
        }
        for (String k : new String[]{"receiverName", "receiverMobile", "receiverTime", "street", "address", "longitude", "latitude"}) {
            a.addProperty(k, str(p, k));
        }
        boolean isDefault = "1".equals(str(p, "isDefault")) || addressesOf(shopId).size() == 1;
        if (isDefault) addressesOf(shopId).forEach(o -> o.addProperty("isDefault", 0));
        a.addProperty("isDefault", isDefault ? 1 : 0);
        return JsonNull.INSTANCE;
    }

    private JsonElement deleteAddress(Map<String, String> p) {
        String shopId = shopOf(p);
        JsonObject a = find(addressesOf(shopId), str(p, "addressId"));
        if (a == null) throw new Refuse(NOT_FOUND, "地址不存在");
        addresses.remove(a);
        List<JsonObject> rest = addressesOf(shopId);
        if (i(a, "isDefault") == 1 && !rest.isEmpty()) rest.get(rest.size() - 1).addProperty("isDefault", 1);
        return JsonNull.INSTANCE;
    }

    private List<JsonObject> addressesOf(String shopId) {
        return addresses.stream().filter(a -> s(a, "shopId").equals(shopId)).collect(Collectors.toList());
    }

    /** An address with the names of its street code and the whole address. */
    private JsonObject addressOut(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.remove("shopId");
        String[] names = streetNames(s(a, "street"));
        if (names == null) names = new String[]{"", "", ""};
        o.addProperty("cityName", names[0]);
        o.addProperty("countyName", names[1]);
        o.addProperty("streetName", names[2]);
        o.addProperty("allAddr", names[0] + names[1] + names[2] + s(a, "address"));
        return o;
    }

    private String[] streetNames(String code) {
        JsonObject city = seed.getAsJsonObject("area");
        for (JsonElement county : city.getAsJsonArray("countyList")) {
            for (JsonElement street : county.getAsJsonObject().getAsJsonArray("streetList")) {
                if (s(street.getAsJsonObject(), "code").equals(code)) {
                    return new String[]{s(city, "name"), s(county.getAsJsonObject(), "name"), s(street.getAsJsonObject(), "name")};
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ cart and orders

    /** Checks the goodsList against stock and limits; returns [goods, count] lines. */
    private List<Object[]> lines(String goodsList) {
        JsonArray list;
        try {
            list = JsonParser.parseString(goodsList).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Refuse(BAD, "商品参数错误");
        }
        if (list.size() == 0) throw new Refuse(BAD, "请选择要购买的商品");
        List<Object[]> lines = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject g = find(onShelf(), s(e.getAsJsonObject(), "goodsId"));
            int count = i(e.getAsJsonObject(), "count");
            if (g == null) throw new Refuse(BAD, "商品不存在或已下架");
            if (count <= 0) throw new Refuse(BAD, s(g, "goodsName") + "购买数量不正确");
            if (count > i(g, "initNum") - i(g, "saleNum")) throw new Refuse(BAD, s(g, "goodsName") + "库存不足");
            if (i(g, "maxCount") > 0 && count > i(g, "maxCount")) {
                throw new Refuse(BAD, s(g, "goodsName") + "最多购买" + i(g, "maxCount") + "份");
            }
            lines.add(new Object[]{g, count});
        }
        return lines;
    }

    private BigDecimal goodsMoney(List<Object[]> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object[] l : lines) sum = sum.add(money(s((JsonObject) l[0], "wholeGgguoPrice")).multiply(new BigDecimal((int) l[1])));
        return sum;
    }

    /** The post fee: default_post_cost below default_dispatch_money, none from it on. */
    private BigDecimal postFee(BigDecimal goodsMoney) {
        return goodsMoney.compareTo(money(config("default_dispatch_money"))) < 0 ? money(config("default_post_cost")) : BigDecimal.ZERO;
    }

    private JsonElement submitCart(Map<String, String> p) {
        String shopId = shopOf(p);
        List<Object[]> lines = lines(str(p, "goodsList"));
        JsonObject data = new JsonObject();
        if (!str(p, "addressId").isEmpty()) {
            JsonObject a = find(addressesOf(shopId), str(p, "addressId"));
            if (a == null) throw new Refuse(NOT_FOUND, "地址不存在");
            data.add("address", addressOut(a));
        }
        data.addProperty("postFee", text(postFee(goodsMoney(lines))));
        return data;
    }

    private JsonElement submitOrder(Map<String, String> p) {
        String shopId = shopOf(p);
        JsonObject a = find(addressesOf(shopId), str(p, "addressId"));
        if (a == null) throw new Refuse(BAD, "请添加订单地址");
        List<Object[]> lines = lines(str(p, "goodsList"));
        BigDecimal goodsMoney = goodsMoney(lines), postFee = postFee(goodsMoney);
        int id = ++seq, count = 0;
        JsonArray details = new JsonArray();
        List<String> logos = new ArrayList<>();
        for (Object[] l : lines) {
            JsonObject g = (JsonObject) l[0];
            int n = (int) l[1];
            JsonObject d = new JsonObject();
            for (String k : new String[]{"goodsName", "goodsLogo", "ggguoPrice", "priceUnit", "wholeGgguoPrice", "wholePriceSize"}) {
                d.addProperty(k, s(g, k));
            }
            d.addProperty("goodsId", s(g, "id"));
            d.addProperty("buyCount", n);
            details.add(d);
            logos.add(s(g, "goodsLogo"));
            count += n;
            g.addProperty("saleNum", i(g, "saleNum") + n);
            g.addProperty("surplusNum", i(g, "initNum") - i(g, "saleNum"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("orderCode", "O" + LocalDate.now().toString().replace("-", "") + id);
        o.addProperty("orderStatus", 1);
        o.addProperty("createTime", now());
        o.addProperty("customName", s(a, "receiverName"));
        o.addProperty("customMobile", s(a, "receiverMobile"));
        o.addProperty("receiveAddress", s(addressOut(a), "allAddr"));
        o.addProperty("customDispatchTime", s(a, "receiverTime"));
        o.addProperty("customRequest", str(p, "customRequest"));
        o.addProperty("orderFrom", str(p, "orderFrom"));
        o.addProperty("goodsMoney", text(goodsMoney));
        o.addProperty("postFree", text(postFee));
        o.addProperty("updateSomeMoney", "0.00");
        o.addProperty("goodsDiscountMoney", "0.00");
        o.addProperty("couponMoney", "0.00");
        o.addProperty("shouldPayMoney", text(goodsMoney.add(postFee)));
        o.addProperty("realPayMoney", text(goodsMoney.add(postFee)));
        o.addProperty("isGoToPay", 0);
        o.addProperty("containGoodsNum", count);
        o.addProperty("orderLogo", String.join("@", logos));
        o.add("orderDetailList", details);
        o.addProperty("shopId", shopId);
        orders.add(o);
        return o;
    }

    private List<JsonObject> ordersOf(String shopId) {
        return orders.stream().filter(o -> s(o, "shopId").equals(shopId) && !o.has("deleted"))
                .sorted(Comparator.comparingInt(o -> -i(o, "id"))).collect(Collectors.toList());
    }

    private JsonObject order(Map<String, String> p) {
        JsonObject o = find(ordersOf(shopOf(p)), str(p, "orderInfoId"));
        if (o == null) throw new Refuse(NOT_FOUND, "订单不存在");
        return o;
    }

    /** Cancels a not yet delivered order; answers its goods with the ordered count as buyCount. */
    private JsonElement cancelOrder(Map<String, String> p) {
        JsonObject o = order(p);
        if (i(o, "orderStatus") != 1) throw new Refuse(BAD, "当前订单状态不可取消");
        o.addProperty("orderStatus", -1);
        JsonArray back = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("orderDetailList")) {
            JsonObject g = find(goods, s(e.getAsJsonObject(), "goodsId"));
            int n = i(e.getAsJsonObject(), "buyCount");
            g.addProperty("saleNum", i(g, "saleNum") - n);
            g.addProperty("surplusNum", i(g, "initNum") - i(g, "saleNum"));
            JsonObject copy = g.deepCopy();
            copy.addProperty("buyCount", n);
            back.add(copy);
        }
        return back;
    }

    private JsonElement deleteOrder(Map<String, String> p) {
        JsonObject o = order(p);
        if (i(o, "orderStatus") != 4 && i(o, "orderStatus") != -1) throw new Refuse(BAD, "当前订单不可删除");
        o.addProperty("deleted", true);
        return JsonNull.INSTANCE;
    }

    private List<JsonObject> couponsFor(String shopId, JsonObject order) {
        BigDecimal should = money(s(order, "shouldPayMoney"));
        return usableCoupons(shopId).stream().filter(c -> money(s(c, "leastOrderMoney")).compareTo(should) <= 0
                && money(s(c, "couponMoney")).compareTo(should) < 0)
                .sorted((a, b) -> money(s(b, "couponMoney")).compareTo(money(s(a, "couponMoney")))).collect(Collectors.toList());
    }

    private JsonElement orderCoupons(Map<String, String> p) {
        String shopId = shopOf(p);
        JsonObject o = ordersOf(shopId).stream().filter(x -> s(x, "orderCode").equals(str(p, "orderCode"))).findFirst().orElse(null);
        if (o == null) throw new Refuse(NOT_FOUND, "订单不存在");
        return array(couponsFor(shopId, o));
    }

    /** Prepares the payment of an awaiting-payment order, binding the chosen coupon once. */
    private JsonElement toPay(Map<String, String> p) {
        JsonObject o = order(p);
        if (i(o, "orderStatus") != 3) throw new Refuse(BAD, "订单不是待付款状态");
        if (i(o, "isGoToPay") != 1 && !str(p, "couponId").isEmpty()) {
            JsonObject c = find(couponsFor(s(o, "shopId"), o), str(p, "couponId"));
            if (c == null) throw new Refuse(BAD, "优惠券不可用");
            c.addProperty("status", "2");
            BigDecimal real = money(s(o, "shouldPayMoney")).subtract(money(s(c, "couponMoney"))).max(new BigDecimal("0.01"));
            o.addProperty("couponId", s(c, "id"));
            o.addProperty("couponMoney", s(c, "couponMoney"));
            o.addProperty("realPayMoney", text(real));
            o.addProperty("isGoToPay", 1);
        }
        return o;
    }

    /**
     * The shop's staff take the order one step on: 1 not delivered -> 2 out for delivery -> 3 weighed, awaiting payment
     * -> 4 paid in cash, completed. Weighing settles each line at the ordered quantity.
     */
    public synchronized JsonObject advance(String orderCode) {
        JsonObject o = orders.stream().filter(x -> s(x, "orderCode").equals(orderCode)).findFirst().orElse(null);
        if (o == null) throw new Refuse(NOT_FOUND, "订单不存在");
        int status = i(o, "orderStatus");
        if (status == 1) {
            o.addProperty("readyGoodsTime", now());
            notify(s(o, "shopId"), "订单已发货", "您的订单" + orderCode + "已出库配送，请注意收货。");
        } else if (status == 2) {
            BigDecimal settled = BigDecimal.ZERO;
            for (JsonElement e : o.getAsJsonArray("orderDetailList")) {
                JsonObject d = e.getAsJsonObject();
                BigDecimal cost = money(s(d, "wholeGgguoPrice")).multiply(new BigDecimal(i(d, "buyCount")));
                BigDecimal unit = money(s(d, "ggguoPrice"));
                d.addProperty("afterWholePriceUnit", text(unit));
                d.addProperty("afterWholePriceSize", text(unit.signum() == 0 ? BigDecimal.ZERO : cost.divide(unit, 2, RoundingMode.HALF_UP)));
                d.addProperty("afterCostMoney", text(cost));
                settled = settled.add(cost);
            }
            BigDecimal update = settled.subtract(money(s(o, "goodsMoney")));
            BigDecimal should = money(s(o, "goodsMoney")).add(update).add(money(s(o, "postFree"))).subtract(money(s(o, "goodsDiscountMoney")));
            o.addProperty("updateSomeMoney", text(update));
            o.addProperty("shouldPayMoney", text(should));
            o.addProperty("realPayMoney", text(should));
            notify(s(o, "shopId"), "订单待付款", "您的订单" + orderCode + "已称重结算，应付¥" + text(should) + "，请及时付款。");
        } else if (status == 3) {
            o.addProperty("payMethod", "3");
            o.addProperty("payTime", now());
            notify(s(o, "shopId"), "订单已完成", "您的订单" + orderCode + "已付款完成，感谢惠顾。");
        } else {
            throw new Refuse(BAD, "当前订单状态不可推进");
        }
        o.addProperty("orderStatus", status + 1);
        return o;
    }

    // ------------------------------------------------------------------ coupons, messages, game

    private List<JsonObject> usableCoupons(String shopId) {
        return coupons.stream().filter(c -> s(c, "shopId").equals(shopId) && s(c, "status").equals("1")
                && s(c, "endTime").compareTo(LocalDate.now().toString()) >= 0).collect(Collectors.toList());
    }

    private boolean taken(String shopId, String templateId) {
        return coupons.stream().anyMatch(c -> s(c, "shopId").equals(shopId) && s(c, "templateId").equals(templateId));
    }

    private JsonElement onlineCoupons(String shopId) {
        JsonArray list = new JsonArray();
        for (JsonObject t : onlineCoupons) {
            if (s(t, "endTime").compareTo(LocalDate.now().toString()) < 0) continue;
            JsonObject c = t.deepCopy();
            c.remove("stock");
            c.addProperty("onOff", i(t, "stock") > 0 && !taken(shopId, s(t, "id")));
            list.add(c);
        }
        return list;
    }

    private JsonElement takeCoupon(String shopId, String couponId) {
        JsonObject t = find(onlineCoupons, couponId);
        if (t == null || s(t, "endTime").compareTo(LocalDate.now().toString()) < 0) throw new Refuse(NOT_FOUND, "优惠券不存在");
        if (taken(shopId, couponId)) throw new Refuse(BAD, "您已领取过该优惠券");
        if (i(t, "stock") <= 0) throw new Refuse(BAD, "优惠券已领完");
        t.addProperty("stock", i(t, "stock") - 1);
        String end = LocalDate.now().plusDays(i(t, "realDays")).toString();
        JsonObject c = new JsonObject();
        c.addProperty("id", ++seq);
        c.addProperty("shopId", shopId);
        c.addProperty("templateId", couponId);
        for (String k : new String[]{"couponName", "couponMoney", "leastOrderMoney"}) c.addProperty(k, s(t, k));
        c.addProperty("endTime", end.compareTo(s(t, "endTime")) < 0 ? end : s(t, "endTime"));
        c.addProperty("status", "1");
        coupons.add(c);
        return JsonNull.INSTANCE;
    }

    private JsonElement msgAndCoupon(String shopId) {
        JsonObject d = new JsonObject();
        d.addProperty("messageIsRead", messages.stream().anyMatch(m -> s(m, "shopId").equals(shopId) && i(m, "isRead") == 0) ? 1 : 0);
        d.addProperty("couponCount", usableCoupons(shopId).size());
        return d;
    }

    /** The shop's messages, newest first; the ones answered are marked read. */
    private JsonElement messages(Map<String, String> p) {
        String shopId = shopOf(p);
        JsonObject page = page(messages.stream().filter(m -> s(m, "shopId").equals(shopId))
                .sorted(Comparator.comparingInt(m -> -i(m, "id"))).collect(Collectors.toList()), p);
        for (JsonElement m : page.getAsJsonArray("list")) find(messages, s(m.getAsJsonObject(), "id")).addProperty("isRead", 1);
        return page;
    }

    private void notify(String shopId, String title, String description) {
        JsonObject m = new JsonObject();
        m.addProperty("id", ++seq);
        m.addProperty("shopId", shopId);
        m.addProperty("msgTitle", title);
        m.addProperty("description", description);
        m.addProperty("createTime", now());
        m.addProperty("isRead", 0);
        messages.add(m);
    }

    private JsonElement game(Map<String, String> p) {
        shopOf(p);
        JsonObject game = seed.getAsJsonObject("game").deepCopy();
        for (JsonElement e : game.getAsJsonArray("gameGoodsInfoList")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject g = find(goods, s(item, "goodsId"));
            for (String k : new String[]{"goodsName", "goodsLogo", "ggguoPrice"}) item.addProperty(k, s(g, k));
        }
        return game;
    }

    // ------------------------------------------------------------------ helpers

    /** The cuser of the tokenId; an unknown token is refused with 100400, a shopId not of that user with 100002. */
    private JsonObject user(Map<String, String> p) {
        String id = tokens.get(str(p, "tokenId"));
        if (id == null) throw new Refuse(BAD_TOKEN, "登录已失效，请重新登录");
        JsonObject u = find(cusers, id);
        if (!str(p, "shopId").isEmpty() && !str(p, "shopId").equals(s(u, "shopId"))) throw new Refuse(BAD, "店铺信息不符");
        return u;
    }

    private String shopOf(Map<String, String> p) {
        return s(user(p), "shopId");
    }

    private JsonObject cuser(String mobile) {
        return cusers.stream().filter(u -> s(u, "mobile").equals(mobile)).findFirst().orElse(null);
    }

    private String config(String code) {
        for (JsonObject c : rows("sysconfig")) {
            if (s(c, "paramCode").equals(code)) return s(c, "paramValue");
        }
        return "0";
    }

    /** A page: data = {list, isLastPage}; pageNo from 1. */
    private JsonObject page(List<JsonObject> all, Map<String, String> p) {
        int no = Math.max(1, number(str(p, "pageNo"), 1)), size = Math.max(1, number(str(p, "pageSize"), 10));
        JsonObject page = new JsonObject();
        page.add("list", array(all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size))));
        page.addProperty("isLastPage", no * size >= all.size());
        return page;
    }

    private static JsonObject envelope(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        o.addProperty("statusMsg", msg);
        o.add("data", data);
        return o;
    }

    /** A copy with every "img/.." or "download/.." path (also inside "@"-joined lists) made an absolute URL of this server. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) o.add(m.getKey(), absolute(m.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(absolute(x));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()
                && (e.getAsString().startsWith("img/") || e.getAsString().startsWith("download/"))) {
            List<String> parts = new ArrayList<>();
            for (String part : e.getAsString().split("@")) {
                parts.add(part.startsWith("img/") || part.startsWith("download/") ? baseUrl() + part : part);
            }
            return new JsonPrimitive(String.join("@", parts));
        }
        return e;
    }

    private List<JsonObject> rows(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) list.add(e.getAsJsonObject().deepCopy());
        return list;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static JsonObject find(List<JsonObject> list, String id) {
        return list.stream().filter(o -> s(o, "id").equals(id)).findFirst().orElse(null);
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String key) {
        return number(s(o, key), 0);
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String str(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static BigDecimal money(String s) {
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    private static String text(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Minimal multipart/form-data: text parts into p, file parts into files. */
    private static void multipart(String type, byte[] body, Map<String, String> p, Map<String, byte[]> files) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            Matcher m = name.matcher(part.substring(0, head));
            if (!m.find()) continue;
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) {
                files.put(m.group(1), bytes);
            } else {
                p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
