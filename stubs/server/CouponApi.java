/*
 * Backend stand-in (a small working replacement of the shop's server): the user's coupons and the
 * goods the user keeps at stores. Coupons come from the seed's campaigns (one of each to every new
 * user); a store marks one used (status 1) when it scans its QR code; past its end date it has
 * expired (status 2). Deposits are the stores' records under the customer's phone.
 */
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class CouponApi {

    private static final ZoneId ZONE = ZoneId.systemDefault();

    static void register(Map<String, Route> paths) {
        paths.put("/api/Coupon/GetCouponListByUser", CouponApi::coupons);
        paths.put("/api/Coupon/GetCouponDetail", CouponApi::detail);
        paths.put("/api/Ordersdeposit/GetGoodsDepositTotalByUser", CouponApi::depositTotals);
        paths.put("/api/Ordersdeposit/GetGoodsDepositRecordByUser", CouponApi::depositRecords);
    }

    /** A new user's coupons: one of each campaign, with the campaign's dates. */
    static void give(ShopState s, User user) {
        for (JSONObject t : s.couponTemplates) {
            JSONObject c = new JSONObject(true);
            c.put("userid", user.id);
            // one of each campaign per user: the campaign and the user make the number
            c.put("couponNo", String.format("%04d%08d", Integer.parseInt(t.getString("id")),
                    Integer.parseInt(user.id)));
            for (String key : new String[] {"title", "couponName", "couponDescription", "couponIcon",
                    "backgroundImg", "invalidIcon"}) {
                c.put(key, t.getString(key));
            }
            c.put("startDate", LocalDate.parse(t.getString("startDate")).atStartOfDay(ZONE).toEpochSecond());
            c.put("endDate", LocalDate.parse(t.getString("endDate")).plusDays(1).atStartOfDay(ZONE)
                    .toEpochSecond() - 1);
            c.put("status", 0);
            s.coupons.add(c);
        }
    }

    /** The coupon as the app reads it: status 0 unused, 1 used, 2 expired. */
    private static JSONObject view(JSONObject c) {
        JSONObject v = new JSONObject(true);
        v.putAll(c);
        v.remove("userid");
        if (c.getIntValue("status") == 0 && c.getLongValue("endDate") < System.currentTimeMillis() / 1000) {
            v.put("status", 2);
        }
        return v;
    }

    /** type 1: the usable coupons; type 2: the used and expired ones. */
    private static JSONObject coupons(Request req, ShopState s) {
        User user = s.user(req);
        boolean usable = req.intParam("type", 1) == 1;
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : s.coupons) {
            if (c.getString("userid").equals(user.id)) {
                JSONObject v = view(c);
                if ((v.getIntValue("status") == 0) == usable) {
                    list.add(v);
                }
            }
        }
        return Route.ok(ShopState.page(list, req.intParam("page", 1)));
    }

    private static JSONObject detail(Request req, ShopState s) {
        for (JSONObject c : s.coupons) {
            if (c.getString("couponNo").equals(req.param("couponNo"))) {
                return Route.ok(view(c));
            }
        }
        return Route.reply(404, "优惠券不存在");
    }

    /** The user's deposit records, oldest first. */
    private static List<JSONObject> deposits(ShopState s, User user) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : s.deposits) {
            if (d.getString("mobile").equals(user.mobile)) {
                list.add(d);
            }
        }
        list.sort((a, b) -> a.getString("time").compareTo(b.getString("time")));
        return list;
    }

    private static String optionTitle(ShopState s, JSONObject d) {
        JSONArray options = s.goods(d.getString("goodid")).getJSONArray("options");
        for (int i = 0; options != null && i < options.size(); i++) {
            if (options.getJSONObject(i).getString("id").equals(d.getString("optionid"))) {
                return options.getJSONObject(i).getString("title");
            }
        }
        return "";
    }

    /** {"code":200,"item":{"data":data}}: the shape these two paths answer in. */
    private static JSONObject item(Object data) {
        JSONObject item = new JSONObject(true);
        item.put("data", data);
        return Route.item(item);
    }

    /** Per goods and option: deposited, taken out, still kept (over all stores). */
    private static JSONObject depositTotals(Request req, ShopState s) {
        Map<String, JSONObject> totals = new LinkedHashMap<>();
        for (JSONObject d : deposits(s, s.user(req))) {
            JSONObject t = totals.get(d.getString("goodid") + "/" + d.getString("optionid"));
            if (t == null) {
                t = new JSONObject(true);
                t.put("goodid", d.getIntValue("goodid"));
                t.put("optionid", d.getIntValue("optionid"));
                t.put("goodtitle", s.goods(d.getString("goodid")).getString("title"));
                t.put("optiontitle", optionTitle(s, d));
                t.put("depositQuantity", 0);
                t.put("takeQuantity", 0);
                totals.put(d.getString("goodid") + "/" + d.getString("optionid"), t);
            }
            String key = d.getIntValue("type") == 0 ? "depositQuantity" : "takeQuantity";
            t.put(key, t.getIntValue(key) + d.getIntValue("quantity"));
            t.put("surplusQuantity", t.getIntValue("depositQuantity") - t.getIntValue("takeQuantity"));
        }
        return item(ShopState.page(new ArrayList<>(totals.values()), req.intParam("page", 1)));
    }

    /** The records grouped by day and store, newest group first; each with what is left at that store after it. */
    private static JSONObject depositRecords(Request req, ShopState s) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        Map<String, Integer> left = new LinkedHashMap<>();
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        for (JSONObject d : deposits(s, s.user(req))) {
            String kept = d.getString("storeid") + "/" + d.getString("goodid") + "/" + d.getString("optionid");
            int quantity = d.getIntValue("quantity");
            left.put(kept, left.getOrDefault(kept, 0) + (d.getIntValue("type") == 0 ? quantity : -quantity));
            long time = LocalDateTime.parse(d.getString("time"), format).atZone(ZONE).toEpochSecond();
            String date = d.getString("time").substring(0, 10);
            JSONObject r = new JSONObject(true);
            r.put("date", date);
            r.put("storeid", d.getIntValue("storeid"));
            r.put("storeName", store(s, d.getString("storeid")).getString("storeName"));
            r.put("goodtitle", s.goods(d.getString("goodid")).getString("title"));
            r.put("optiontile", optionTitle(s, d));
            r.put("quantity", quantity);
            r.put("currentSurplus", left.get(kept));
            r.put("operationTime", time);
            r.put("depositTime", time);
            r.put("operationType", d.getIntValue("type"));
            groups.computeIfAbsent(date + "/" + d.getString("storeid"), k -> new JSONArray()).add(r);
        }
        List<JSONArray> newestFirst = new ArrayList<>(groups.values());
        Collections.reverse(newestFirst);
        return item(ShopState.page(newestFirst, req.intParam("page", 1)));
    }

    private static JSONObject store(ShopState s, String id) {
        for (JSONObject store : s.stores) {
            if (store.getString("storeID").equals(id)) {
                return store;
            }
        }
        throw new Route.Fail(500, "unknown store " + id);
    }
}
