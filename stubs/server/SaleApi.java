/*
 * Backend stand-in (a small working replacement of the shop's server): flash sales (秒杀) and group
 * buys (拼团), and ordering at their price.
 *
 * A sale in ShopState.seckill: id (the goods id), timestart / timeend ("yyyy-MM-dd HH:mm:ss", local
 * time), price (the sale price), total (the sale's stock left) and sales (sold). A group buy in
 * ShopState.groups: id (the goods id), timestart / timeend, price (the group price), jioncount (the
 * group size), total (stock left) and members (userid, avatar) in the order they joined; every
 * jioncount members make one group. Both show the goods' title, pictures and content; marketprice
 * is the sale or group price, productprice the price without it. An order is made as the order
 * paths make it (ShopState.orders) at the sale or group price.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class SaleApi {

    static void register(Map<String, Route> paths) {
        paths.put("/api/Seckill/getSeckillList", (req, s) -> list(req, s, s.seckill, "productprice"));
        paths.put("/api/Seckill/getSeckill", (req, s) -> detail(s, sale(s.seckill, req.param("id"), "秒杀商品不存在"), "productprice"));
        paths.put("/api/Seckill/getBuyNow", (req, s) -> preview(req, s, buying(req, s, s.seckill, "秒杀")));
        paths.put("/api/Seckill/BuyNow", (req, s) -> place(req, s, buying(req, s, s.seckill, "秒杀")));
        paths.put("/api/groups/getGroupsList", (req, s) -> list(req, s, s.groups, "marketprice"));
        paths.put("/api/Groups/getGroups", SaleApi::group);
        paths.put("/api/Groups/getBuyData", (req, s) -> Route.ok(round(sale(s.groups, req.param("goodsid"), "拼团商品不存在"))));
        paths.put("/api/Groups/getBuyNow", (req, s) -> preview(req, s, buying(req, s, s.groups, "拼团")));
        paths.put("/api/Groups/BuyNow", SaleApi::join);
    }

    /**
     * page, [pcate]: the sales or group buys that are on, as rows of the goods with the sale's
     * price, stock, sold count and end; productprice is the goods' field named by listPrice.
     */
    private static JSONObject list(Request req, ShopState s, List<JSONObject> sales, String listPrice) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject sale : sales) {
            JSONObject goods = s.goods(sale.getString("id"));
            if (on(sale) && (req.param("pcate").isEmpty() || req.param("pcate").equals(goods.getString("pcate")))) {
                JSONObject row = new JSONObject(true);
                for (String key : new String[] {"id", "title", "thumb", "costprice"}) {
                    row.put(key, goods.getString(key));
                }
                row.put("marketprice", sale.getString("price"));
                row.put("productprice", goods.getString(listPrice));
                row.put("sales", String.valueOf(sold(sale)));
                row.put("total", sale.getString("total"));
                row.put("timeend", sale.getString("timeend"));
                rows.add(row);
            }
        }
        return Route.ok(ShopState.page(rows, req.intParam("page", 1)));
    }

    /** The goods of the sale with its price, stock and times; one price, so no spec to choose. */
    private static JSONObject detail(ShopState s, JSONObject sale, String listPrice) {
        JSONObject goods = s.goods(sale.getString("id"));
        JSONObject data = new JSONObject(true);
        for (String key : new String[] {"id", "title", "thumb", "thumb_url", "content", "pcate", "costprice"}) {
            data.put(key, goods.getString(key));
        }
        data.put("marketprice", sale.getString("price"));
        data.put("productprice", goods.getString(listPrice));
        data.put("total", sale.getString("total"));
        data.put("sales", String.valueOf(sold(sale)));
        data.put("timestart", sale.getString("timestart"));
        data.put("timeend", sale.getString("timeend"));
        data.put("spec", new JSONArray());
        data.put("options", new JSONArray());
        return Route.ok(data);
    }

    /** id: the group buy, with its group size and freight. */
    private static JSONObject group(Request req, ShopState s) {
        JSONObject group = sale(s.groups, req.param("id"), "拼团商品不存在");
        JSONObject reply = detail(s, group, "marketprice");
        reply.getJSONObject("data").put("jioncount", group.getString("jioncount"));
        reply.getJSONObject("data").put("dispatchprice", "0.00");
        return reply;
    }

    /** The members of the newest group: the one being filled, or the last full one. */
    private static List<JSONObject> round(JSONObject group) {
        List<JSONObject> members = group.getJSONArray("members").toJavaList(JSONObject.class);
        int size = group.getIntValue("jioncount");
        int from = members.isEmpty() ? 0 : (members.size() - 1) / size * size;
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject m : members.subList(from, members.size())) {
            JSONObject row = new JSONObject(true);
            row.put("avatar", m.getString("avatar"));
            result.add(row);
        }
        return result;
    }

    /**
     * goodsid, number: the order line at the sale's price, while the sale is on and its stock
     * lasts; else a Fail with the reason.
     */
    private static JSONObject buying(Request req, ShopState s, List<JSONObject> sales, String what) {
        s.user(req);
        JSONObject sale = sale(sales, req.param("goodsid"), what + "商品不存在");
        String now = now();
        if (now.compareTo(sale.getString("timestart")) < 0) {
            throw new Route.Fail(400, what + "活动还未开始");
        }
        if (now.compareTo(sale.getString("timeend")) >= 0) {
            throw new Route.Fail(400, what + "活动已结束");
        }
        int number = req.intParam("number", 1);
        if (number < 1) {
            throw new Route.Fail(400, "请选择购买数量");
        }
        if (sale.getIntValue("total") == 0) {
            throw new Route.Fail(400, "商品已抢完");
        }
        if (number > sale.getIntValue("total")) {
            throw new Route.Fail(400, "库存不足，仅剩" + sale.getIntValue("total") + "件");
        }
        JSONObject goods = s.goods(sale.getString("id"));
        JSONObject line = new JSONObject(true);
        line.put("id", goods.getString("id"));
        line.put("title", goods.getString("title"));
        line.put("thumb", goods.getString("thumb"));
        line.put("optionid", "");
        line.put("optionname", "");
        line.put("number", String.valueOf(number));
        line.put("marketprice", sale.getString("price"));
        line.put("productprice", goods.getString("productprice"));
        line.put("costprice", goods.getString("costprice"));
        JSONObject buying = new JSONObject(true);
        buying.put("sale", sale);
        buying.put("line", line);
        return buying;
    }

    /** token, goodsid, number, [addressid]: the address, the total at the sale's price, the line, the freight. */
    private static JSONObject preview(Request req, ShopState s, JSONObject buying) {
        JSONObject line = buying.getJSONObject("line");
        JSONObject address = OrderApi.address(s, s.user(req), req.param("addressid"));
        JSONObject data = new JSONObject(true);
        data.put("address", address == null ? "" : address);
        data.put("price", money(line.getDoubleValue("marketprice") * line.getIntValue("number")));
        JSONArray goods = new JSONArray();
        goods.add(line);
        data.put("goods", goods);
        data.put("dispatchprice", money(0));
        return Route.ok(data);
    }

    /**
     * token, goodsid, number, addressid, deliveryType, storeid, remark: an unpaid order at the
     * sale's price less the member discount (level 2 up); the sale's stock goes down.
     */
    private static JSONObject place(Request req, ShopState s, JSONObject buying) {
        JSONObject line = buying.getJSONObject("line");
        JSONObject sale = buying.getJSONObject("sale");
        int number = line.getIntValue("number");
        List<JSONObject> lines = new ArrayList<>();
        lines.add(line);
        JSONObject order = OrderApi.makeOrder(req, s, s.user(req), lines);
        sale.put("total", String.valueOf(sale.getIntValue("total") - number));
        sale.put("sales", String.valueOf(sale.getIntValue("sales") + number));
        JSONObject data = new JSONObject(true);
        data.put("order", order.getString("ordersn"));
        return Route.ok(data);
    }

    /** As a sale's order, and the buyer joins the group being filled. */
    private static JSONObject join(Request req, ShopState s) {
        JSONObject reply = place(req, s, buying(req, s, s.groups, "拼团"));
        if (reply.getIntValue("code") == 200) {
            User user = s.user(req);
            JSONObject member = new JSONObject(true);
            member.put("userid", user.id);
            member.put("avatar", user.info.getString("avatar"));
            sale(s.groups, req.param("goodsid"), "").getJSONArray("members").add(member);
        }
        return reply;
    }

    /** The sale of the goods that is on, else its last one; none is a Fail with the message. */
    private static JSONObject sale(List<JSONObject> sales, String id, String missing) {
        JSONObject found = null;
        for (JSONObject sale : sales) {
            if (sale.getString("id").equals(id) && (found == null || !on(found))) {
                found = sale;
            }
        }
        if (found == null) {
            throw new Route.Fail(404, missing);
        }
        return found;
    }

    private static boolean on(JSONObject sale) {
        String now = now();
        return now.compareTo(sale.getString("timestart")) >= 0 && now.compareTo(sale.getString("timeend")) < 0;
    }

    /** A group buy counts its members as sold; a flash sale its sales. */
    private static int sold(JSONObject sale) {
        JSONArray members = sale.getJSONArray("members");
        return members != null ? members.size() : sale.getIntValue("sales");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }
}
