/*
 * Backend stand-in (a small working replacement of the shop's server): everything it knows, in
 * memory, seeded from stubs/server/seed.json (or the file named by -Dshop.server.seed). Times in the
 * seed may be given from the moment it is loaded: "{now-86400}" is a day before in Unix seconds,
 * "{date+86400}" a day after as local "yyyy-MM-dd HH:mm:ss".
 */
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

public class ShopState {

    /** Items per page of every paged list. */
    public static final int PAGE_SIZE = 10;

    /** The seed's text, which names the pictures the server has (ShopServer.picture). */
    final String seed;
    public final String commissionRate;
    /** Flat tree: top categories have parentid "0". */
    public final List<JSONObject> categories;
    public final List<JSONObject> brands;
    /** Each with its prices, stock ("total"), brandid, pcate/ccate, agentcfg, cities, pictures, spec and options. */
    public final List<JSONObject> goods;
    /** Each with its "type" (6 splash ad, 2 promotions, 3 brand page, 4 new-goods page, 1 home carousel). */
    public final List<JSONObject> banners;
    public final List<JSONObject> share;
    public final List<JSONObject> domain;
    /** The city table: area (name), pinyin, citycode. */
    public final List<JSONObject> cities;
    /** Province / city / district codes, each with its parent code ("0" for provinces). */
    public final List<JSONObject> areas;
    public final List<JSONObject> stores;

    /** Users by id: the seed's accounts (their userinfo), then the others in the order they first logged in. */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** Cart lines of all users, each with its userid. */
    public final List<JSONObject> carts = new ArrayList<>();
    /** Orders of all users, each with its userid, status, goods and total. */
    public final List<JSONObject> orders;
    /** Delivery addresses of all users, each with its userid. */
    public final List<JSONObject> addresses;
    /** System messages for all users (content, date, typecfg, msgid), oldest first. */
    public final List<JSONObject> messages;
    /** Feedback sent from the suggestion screen: text and time. */
    public final List<JSONObject> advice = new ArrayList<>();
    /** Coupon campaigns; each user gets one coupon of each at the first log-in (CouponApi.give). */
    public final List<JSONObject> couponTemplates;
    /** Coupons of all users, each with its userid, couponNo, dates (Unix seconds) and status (0 unused, 1 used). */
    public final List<JSONObject> coupons = new ArrayList<>();
    /** Deposits (type 0) and take-outs (type 1) of goods kept at stores, each under the customer's mobile. */
    public final List<JSONObject> deposits;
    /** Favourite goods of all users: userid, goodsid. */
    public final List<JSONObject> favorites = new ArrayList<>();
    /** Reviews of bought goods: goodsid, orderid, nickname, headimgurl, level, content, reply_images, createtime (s). */
    public final List<JSONObject> reviews;
    /** Community posts and goods materials (type "1" official, "0" a user's, with its userid), oldest first. */
    public final List<JSONObject> posts;
    /** Likes given, as "userid/postid". */
    public final Set<String> likes = new HashSet<>();
    /** Uploaded pictures by their stored name. */
    public final Map<String, Request.Upload> uploads = new LinkedHashMap<>();
    /** Distribution settings: commissionLevels (rate of an order's price for its buyer's agent, and 2 and 3 steps up), goldShopOwnerPrice. */
    public final JSONObject money;
    /** The team: each member's id to the id of the agent who brought them (their parent). */
    public final Map<String, String> agents = new LinkedHashMap<>();
    /**
     * Money movements of all users, each with its userid, account ("credit2" balance, "credit1"
     * commission), kind (recharge, buy, refund, withdrawal, deduction, reward, commission, upgrade),
     * amount, status and times; recharges and upgrades are orders to pay (status 0 until paid).
     */
    public final List<JSONObject> ledger;
    /** Comments on the stores, each with its storeID and thumbsList (the userIDs that liked it). */
    public final List<JSONObject> storeComments;
    /** Service bookings of all users, each with its userid, store, bath, day, period and status. */
    public final List<JSONObject> reservations;
    /** The home page's own settings: shortcuts, upgrade poster, grid pictures, pushed goods, module style. */
    public final JSONObject homePage;
    /** Flash sales: id (the goods id), timestart, timeend, price, total (stock left), sales (SaleApi). */
    public final List<JSONObject> seckill;
    /** Group buys: id (the goods id), timestart, timeend, price, jioncount, total, members (SaleApi). */
    public final List<JSONObject> groups;
    // Further state of the later areas goes here.
    private int nextId = 1;
    private int nextUserId = 1001;
    private final SecureRandom random = new SecureRandom();

    private ShopState(String text) {
        this.seed = text;
        JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
        commissionRate = seed.getString("commissionRate");
        categories = list(seed, "categories");
        brands = list(seed, "brands");
        goods = list(seed, "goods");
        banners = list(seed, "banners");
        share = list(seed, "share");
        domain = list(seed, "domain");
        cities = list(seed, "cities");
        areas = list(seed, "areas");
        stores = list(seed, "stores");
        messages = list(seed, "messages");
        couponTemplates = list(seed, "couponTemplates");
        deposits = list(seed, "deposits");
        reviews = list(seed, "reviews");
        posts = list(seed, "posts");
        money = seed.getJSONObject("money");
        storeComments = list(seed, "storeComments");
        homePage = seed.getJSONObject("homePage");
        seckill = list(seed, "seckill");
        groups = list(seed, "groups");
        orders = list(seed, "orders");
        addresses = list(seed, "addresses");
        ledger = list(seed, "ledger");
        reservations = list(seed, "reservations");
        for (JSONObject info : list(seed, "users")) {
            User u = new User(info.getString("id"), info.getString("mobile"));
            u.info.putAll(info);
            users.put(u.id, u);
            CouponApi.give(this, u);
        }
        seed.getJSONObject("agents").forEach((member, agent) -> agents.put(member, (String) agent));
    }

    /** A fresh state from the seed file. */
    static ShopState load() {
        String file = System.getProperty("shop.server.seed", "stubs/server/seed.json");
        try {
            String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            long now = System.currentTimeMillis() / 1000;
            return new ShopState(Pattern.compile("\\{(now|date)([+-]\\d+)}").matcher(text).replaceAll(m -> {
                long t = now + Long.parseLong(m.group(2));
                return m.group(1).equals("now") ? String.valueOf(t)
                        : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t * 1000));
            }));
        } catch (IOException e) {
            throw new IllegalStateException("shop server: cannot read its seed file " + file, e);
        }
    }

    private static List<JSONObject> list(JSONObject seed, String key) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray array = seed.getJSONArray(key);
        for (int i = 0; i < array.size(); i++) {
            result.add(array.getJSONObject(i));
        }
        return result;
    }

    /** The goods with that id, or null. */
    public JSONObject goods(String id) {
        for (JSONObject g : goods) {
            if (g.getString("id").equals(id)) {
                return g;
            }
        }
        return null;
    }

    /** The given page (1-based) of the list. */
    public static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.mobile.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public User userByToken(String token) {
        for (User u : users.values()) {
            if (u.token != null && u.token.equals(token)) {
                return u;
            }
        }
        return null;
    }

    /** The user whose token the request sends, or a Fail with code 401. */
    public User user(Request req) {
        User u = userByToken(req.param("token"));
        if (u == null) {
            throw new Route.Fail(401, "请先登录");
        }
        return u;
    }

    /** Makes and keeps a new 6-digit code for the phone, and prints it as an SMS gateway would. */
    String sendSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[shop-server] SMS to " + phone + ": 验证码 " + code);
        return code;
    }

    /** A new id for a cart line, order, address, ... */
    public String nextId() {
        return String.valueOf(nextId++);
    }

    /** The phone's user, made on its first log-in, with a new token. */
    public User logIn(String phone) {
        User u = userByPhone(phone);
        if (u == null) {
            u = new User(String.valueOf(nextUserId++), phone);
            users.put(u.id, u);
            CouponApi.give(this, u);
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u;
    }
}
