/*
 * Backend stand-in (a small working replacement of the shop's server): the cart, placing an order,
 * paying it, and my orders with their after-sale steps.
 *
 * A cart line in ShopState.carts: id, userid, goodsid, optionid, total (the count, a number) and
 * what the cart screens read of the goods (CartBean): title, option_title, marketprice (unit),
 * productprice, thumb.
 * An order in ShopState.orders: id, ordersn ("SH" + date + id, the id the screens send as
 * orderid), userid, status (0 unpaid, 1 paid, 2 shipped, 3 received, 4 cancelled, 5 refunding,
 * 8 returning), iscomment, price (goods - member discount + freight), discountprice (the member
 * discount), payname once paid, dispatchprice, remark,
 * deliveryType (0 express, 1 store pick-up), address, stores, createtime / paytime / sendtime (Unix
 * seconds), express / expresscom / expresssn and traces (the courier's steps) once shipped, and
 * goods: lines of id (the goods id), title, thumb, optionid (the option's specs, which "buy again"
 * sends back to addCart as spec), optionname, number, marketprice (unit), productprice, costprice.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class OrderApi {

    static void register(Map<String, Route> paths) {
        paths.put("/api/Cart/myCart", OrderApi::myCart);
        paths.put("/api/Cart/cartInc", (req, s) -> changeCount(req, s, 1));
        paths.put("/api/Cart/cartDec", (req, s) -> changeCount(req, s, -1));
        paths.put("/api/Cart/deleteCart", OrderApi::deleteCart);
        paths.put("/api/order/getBuyNow", (req, s) -> preview(req, s, goodsLines(req, s)));
        paths.put("/api/order/getCartBuy", (req, s) -> preview(req, s, cartLines(req, s)));
        paths.put("/api/order/buyNow", (req, s) -> place(req, s, goodsLines(req, s), null));
        paths.put("/api/order/CartBuy", (req, s) -> place(req, s, cartLines(req, s), cartOf(req, s)));
        paths.put("/api/Store/getAllStoreList", OrderApi::stores);
        paths.put("/api/Pay/balance", (req, s) -> payFromAccount(req, s, "credit2", "buy", "余额支付", "余额不足"));
        paths.put("/api/Pay/commission",
                (req, s) -> payFromAccount(req, s, "credit1", "deduction", "佣金支付", "佣金余额不足"));
        paths.put("/api/Pay/alipay", OrderApi::alipay);
        paths.put("/api/Wxpay/wxPay", OrderApi::wxPay);
        paths.put("/api/order/myOrder", OrderApi::myOrders);
        paths.put("/api/order/order", OrderApi::order);
        paths.put("/api/order/cancelOrder", (req, s) -> step(req, s, "0", "4", "订单不能取消"));
        paths.put("/api/order/goodsReceipt", OrderApi::receive);
        paths.put("/api/order/backMoney", (req, s) -> step(req, s, "1", "5", "订单不能申请退款"));
        paths.put("/api/order/returnGoods", OrderApi::returnGoods);
        paths.put("/api/order/deleteOrder", OrderApi::deleteOrder);
        paths.put("/api/personal/updAddress", OrderApi::changeAddress);
        paths.put("/api/Courier/courier", OrderApi::courier);
    }

    // ---- cart ----

    /** token, page: the user's cart lines. */
    private static JSONObject myCart(Request req, ShopState s) {
        return Route.ok(ShopState.page(cartOf(s, s.user(req)), req.intParam("page", 1)));
    }

    private static List<JSONObject> cartOf(ShopState s, User user) {
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject line : s.carts) {
            if (line.getString("userid").equals(user.id)) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** goodsid (the cart line id): one more, within the stock, or one less, not below one. */
    private static JSONObject changeCount(Request req, ShopState s, int by) {
        JSONObject line = cartLine(s, s.user(req), req.param("goodsid"));
        int total = line.getIntValue("total") + by;
        if (total < 1) {
            return Route.reply(400, "数量不能少于1件");
        }
        if (total > stock(s.goods(line.getString("goodsid")), line.getString("optionid"))) {
            return Route.reply(400, "库存不足");
        }
        line.put("total", total);
        return Route.reply(200, "success");
    }

    /** goodsid: the cart line ids joined by "_". */
    private static JSONObject deleteCart(Request req, ShopState s) {
        User user = s.user(req);
        for (String id : req.param("goodsid").split("_")) {
            s.carts.remove(cartLine(s, user, id));
        }
        return Route.reply(200, "删除成功");
    }

    private static JSONObject cartLine(ShopState s, User user, String id) {
        for (JSONObject line : s.carts) {
            if (line.getString("id").equals(id) && line.getString("userid").equals(user.id)) {
                return line;
            }
        }
        throw new Route.Fail(400, "购物车中没有该商品");
    }

    // ---- placing an order ----

    /** The order lines of goodsid, spec (the option's specs) and number. */
    private static List<JSONObject> goodsLines(Request req, ShopState s) {
        s.user(req);
        JSONObject goods = s.goods(req.param("goodsid"));
        if (goods == null) {
            throw new Route.Fail(400, "商品不存在");
        }
        JSONObject option = null;
        for (JSONObject o : options(goods)) {
            if (o.getString("specs").equals(req.param("spec"))) {
                option = o;
            }
        }
        if (option == null && !options(goods).isEmpty()) {
            throw new Route.Fail(400, "请选择商品规格");
        }
        return new ArrayList<>(Arrays.asList(
                orderLine(s, goods, option == null ? "0" : option.getString("id"), req.intParam("number", 1))));
    }

    /** The order lines of cartid (cart line ids joined by "_"). */
    private static List<JSONObject> cartLines(Request req, ShopState s) {
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject line : cartOf(req, s)) {
            lines.add(orderLine(s, s.goods(line.getString("goodsid")), line.getString("optionid"),
                    line.getIntValue("total")));
        }
        return lines;
    }

    /** The user's cart lines named by cartid. */
    private static List<JSONObject> cartOf(Request req, ShopState s) {
        User user = s.user(req);
        List<JSONObject> lines = new ArrayList<>();
        for (String id : req.param("cartid").split("_")) {
            if (!id.isEmpty()) {
                lines.add(cartLine(s, user, id));
            }
        }
        if (lines.isEmpty()) {
            throw new Route.Fail(400, "请选择商品");
        }
        return lines;
    }

    private static JSONObject orderLine(ShopState s, JSONObject goods, String optionid, int number) {
        if (number < 1) {
            throw new Route.Fail(400, "请选择购买数量");
        }
        if (number > stock(goods, optionid)) {
            throw new Route.Fail(400, goods.getString("title") + " 库存不足");
        }
        JSONObject option = option(goods, optionid);
        JSONObject line = new JSONObject(true);
        line.put("id", goods.getString("id"));
        line.put("title", goods.getString("title"));
        line.put("thumb", goods.getString("thumb"));
        line.put("optionid", option == null ? "" : option.getString("specs"));
        line.put("optionname", option == null ? "" : option.getString("title"));
        line.put("number", String.valueOf(number));
        line.put("marketprice", (option == null ? goods : option).getString("marketprice"));
        line.put("productprice", (option == null ? goods : option).getString("productprice"));
        line.put("costprice", goods.getString("costprice"));
        return line;
    }

    /** token, goods or cartid, [addressid]: the address, the goods total, the lines and the freight. */
    private static JSONObject preview(Request req, ShopState s, List<JSONObject> lines) {
        User user = s.user(req);
        JSONObject address = address(s, user, req.param("addressid"));
        JSONObject data = new JSONObject(true);
        data.put("address", address == null ? "" : address);
        data.put("price", money(goodsTotal(lines)));
        data.put("goods", lines);
        data.put("dispatchprice", money(0));
        return Route.ok(data);
    }

    /**
     * The user's new unpaid order of the lines (remark, addressid, deliveryType, storeid from the request):
     * the goods total less the member discount (level 2 up); a missing address or store is refused.
     */
    static JSONObject makeOrder(Request req, ShopState s, User user, List<JSONObject> lines) {
        JSONObject address = address(s, user, req.param("addressid"));
        if (address == null || !address.getString("id").equals(req.param("addressid"))) {
            throw new Route.Fail(400, "请选择收货地址");
        }
        int deliveryType = req.intParam("deliveryType", 0);
        JSONObject store = deliveryType == 1 ? store(s, req.param("storeid")) : null;
        JSONObject order = new JSONObject(true);
        String id = s.nextId();
        order.put("id", id);
        order.put("ordersn", "SH" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                + String.format("%06d", Integer.parseInt(id)));
        order.put("userid", user.id);
        order.put("status", "0");
        order.put("iscomment", "0");
        double goods = goodsTotal(lines);
        double discount = 0;
        if (Integer.parseInt(user.info.getString("level")) >= 2) {
            for (JSONObject line : lines) {
                discount += (line.getDoubleValue("marketprice") - line.getDoubleValue("costprice"))
                        * line.getIntValue("number") * Double.parseDouble(s.commissionRate) / 100;
            }
        }
        order.put("price", money(goods - discount));
        order.put("discountprice", money(discount));
        order.put("dispatchprice", money(0));
        order.put("remark", req.param("remark"));
        order.put("deliveryType", deliveryType);
        order.put("address", address);
        if (store != null) {
            JSONObject stores = new JSONObject(true);
            stores.put("storeName", store.getString("storeName"));
            stores.put("storeAddress", store.getString("address"));
            order.put("stores", stores);
        }
        order.put("createtime", String.valueOf(System.currentTimeMillis() / 1000));
        order.put("paytime", "");
        order.put("sendtime", "");
        order.put("day", "");
        order.put("express", "");
        order.put("expresscom", "");
        order.put("expresssn", "");
        order.put("goods", lines);
        s.orders.add(order);
        return order;
    }

    /**
     * token, remark, addressid, deliveryType, storeid and the goods or cartid: the order, with the
     * goods total less the member discount (level 2 up); the cart lines bought leave the cart.
     */
    private static JSONObject place(Request req, ShopState s, List<JSONObject> lines, List<JSONObject> fromCart) {
        JSONObject order = makeOrder(req, s, s.user(req), lines);
        if (fromCart != null) {
            s.carts.removeAll(fromCart);
        }
        JSONObject data = new JSONObject(true);
        data.put("order", order.getString("ordersn"));
        return Route.ok(data);
    }

    /** page: the pick-up stores, under "item", each with its id. */
    private static JSONObject stores(Request req, ShopState s) {
        JSONArray items = new JSONArray();
        for (JSONObject store : ShopState.page(s.stores, req.intParam("page", 1))) {
            JSONObject item = new JSONObject(true);
            item.put("id", store.getIntValue("storeID"));
            item.putAll(store);
            items.add(item);
        }
        return Route.item(items);
    }

    // ---- paying ----

    /**
     * orderid, token, password (RSA): the right pay password and enough money in the account
     * (credit2 balance, credit1 commission) pay the unpaid order; the payment goes into the ledger.
     */
    private static JSONObject payFromAccount(Request req, ShopState s, String account, String kind, String payname,
            String shortMessage) {
        User user = s.user(req);
        JSONObject order = order(s, user, req.param("orderid"));
        if (!order.getString("status").equals("0")) {
            return Route.reply(400, "订单不是待付款状态");
        }
        if (user.payPassword == null) {
            return Route.reply(400, "请先设置支付密码");
        }
        if (!user.payPassword.equals(Rsa.decrypt(req.param("password")))) {
            return Route.reply(400, "支付密码错误");
        }
        double money = Double.parseDouble(user.info.getString(account));
        double price = order.getDoubleValue("price");
        if (money < price) {
            return Route.reply(400, shortMessage);
        }
        long now = System.currentTimeMillis() / 1000;
        user.info.put(account, money(money - price));
        order.put("status", "1");
        order.put("paytime", String.valueOf(now));
        order.put("payname", payname);
        JSONObject entry = new JSONObject(true);
        entry.put("id", s.nextId());
        entry.put("userid", user.id);
        entry.put("account", account);
        entry.put("kind", kind);
        entry.put("title", "购物消费");
        entry.put("ordersn", order.getString("ordersn"));
        entry.put("amount", money(price));
        entry.put("createtime", String.valueOf(now));
        entry.put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now * 1000)));
        entry.put("type", 1);
        entry.put("balance", user.info.getString(account));
        s.ledger.add(entry);
        return Route.reply(200, "支付成功");
    }

    /** orderid, token: the Alipay order string of the unpaid order (Alipay itself says if it is paid). */
    private static JSONObject alipay(Request req, ShopState s) {
        JSONObject order = unpaid(req, s);
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", order.getString("ordersn"));
        biz.put("total_amount", order.getString("price"));
        biz.put("subject", order.getString("subject"));
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        return Route.ok("app_id=2016000000000000&method=alipay.trade.app.pay&charset=utf-8"
                + "&timestamp=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                + "&version=1.0&biz_content=" + biz.toJSONString());
    }

    /** orderid, token: the WeChat pay request of the unpaid order (WeChat itself says if it is paid). */
    private static JSONObject wxPay(Request req, ShopState s) {
        JSONObject order = unpaid(req, s);
        JSONObject data = new JSONObject(true);
        data.put("appid", "wx0000000000000000");
        data.put("partnerid", "1900000000");
        data.put("prepayid", "wx" + order.getString("ordersn"));
        data.put("package", "Sign=WXPay");
        data.put("noncestr", Long.toHexString(System.nanoTime()));
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("sign", Integer.toHexString((order.getString("ordersn") + order.getString("price")).hashCode()));
        return Route.ok(data);
    }

    /** ordersn, price and subject of the unpaid order, or of the unpaid recharge or upgrade in the ledger. */
    private static JSONObject unpaid(Request req, ShopState s) {
        User user = s.user(req);
        JSONObject pay = new JSONObject(true);
        for (JSONObject e : s.ledger) {
            if (e.getString("userid").equals(user.id) && e.getString("ordersn").equals(req.param("orderid"))
                    && "0".equals(e.getString("status"))) {
                pay.put("ordersn", e.getString("ordersn"));
                pay.put("price", e.getString("amount"));
                pay.put("subject", e.getString("title"));
                return pay;
            }
        }
        JSONObject order = order(s, user, req.param("orderid"));
        if (!order.getString("status").equals("0")) {
            throw new Route.Fail(400, "订单不是待付款状态");
        }
        pay.put("ordersn", order.getString("ordersn"));
        pay.put("price", order.getString("price"));
        pay.put("subject", order.getJSONArray("goods").getJSONObject(0).getString("title"));
        return pay;
    }

    // ---- my orders ----

    /**
     * token, page, [type]: the user's orders, newest first, all or those on the tab of that type
     * (UserApi.inTab). Lines give their line total as marketprice, their count as total and their
     * thumb as a whole URL (the list loads it as it is).
     */
    private static JSONObject myOrders(Request req, ShopState s) {
        User user = s.user(req);
        List<JSONObject> mine = new ArrayList<>();
        for (int i = s.orders.size() - 1; i >= 0; i--) {
            JSONObject order = s.orders.get(i);
            if (order.getString("userid").equals(user.id)
                    && (req.param("type").isEmpty() || UserApi.inTab(order, req.intParam("type", -1)))) {
                JSONObject item = new JSONObject(true);
                item.putAll(order);
                JSONArray goods = new JSONArray();
                for (Object o : order.getJSONArray("goods")) {
                    JSONObject line = new JSONObject(true);
                    line.putAll((JSONObject) o);
                    line.put("total", line.getIntValue("number"));
                    line.put("option_title", line.getString("optionname"));
                    line.put("thumb", "http://app.example/" + line.getString("thumb"));
                    line.put("marketprice", money(line.getDoubleValue("marketprice") * line.getIntValue("number")));
                    goods.add(line);
                }
                item.put("goods", goods);
                mine.add(item);
            }
        }
        return Route.ok(ShopState.page(mine, req.intParam("page", 1)));
    }

    /** token, orderid: the order, as the one item of data. */
    private static JSONObject order(Request req, ShopState s) {
        JSONArray data = new JSONArray();
        data.add(order(s, s.user(req), req.param("orderid")));
        return Route.ok(data);
    }

    /** token, orderid, [cancel_remark]: the order in state from goes to state to. */
    private static JSONObject step(Request req, ShopState s, String from, String to, String refused) {
        JSONObject order = order(s, s.user(req), req.param("orderid"));
        if (!order.getString("status").equals(from)) {
            return Route.reply(400, refused);
        }
        order.put("status", to);
        if (!req.param("cancel_remark").isEmpty()) {
            order.put("cancel_remark", req.param("cancel_remark"));
        }
        return Route.reply(200, "操作成功");
    }

    /** token, orderid: a shipped order is received, and its commission goes to the buyer's agents. */
    private static JSONObject receive(Request req, ShopState s) {
        JSONObject reply = step(req, s, "2", "3", "订单不能确认收货");
        if (reply.getIntValue("code") == 200) {
            MoneyApi.credit(s, order(s, s.user(req), req.param("orderid")));
        }
        return reply;
    }

    /** token, orderid, goodsid, typecfg (1 return, 2 exchange), cancel_remark: a shipped or received order goes back. */
    private static JSONObject returnGoods(Request req, ShopState s) {
        JSONObject order = order(s, s.user(req), req.param("orderid"));
        String status = order.getString("status");
        if (!status.equals("2") && !status.equals("3")) {
            return Route.reply(400, "订单不能申请退换货");
        }
        order.put("status", "8");
        order.put("typecfg", req.param("typecfg"));
        order.put("returngoodsid", req.param("goodsid"));
        order.put("cancel_remark", req.param("cancel_remark"));
        return Route.reply(200, "操作成功");
    }

    /** token, orderid: a cancelled or finished order leaves the list. */
    private static JSONObject deleteOrder(Request req, ShopState s) {
        JSONObject order = order(s, s.user(req), req.param("orderid"));
        if (!Arrays.asList("3", "4", "6", "7", "9", "10").contains(order.getString("status"))) {
            return Route.reply(400, "订单不能删除");
        }
        s.orders.remove(order);
        return Route.reply(200, "删除成功");
    }

    /** token, orderid, addressid: an order not yet shipped goes to another of the user's addresses. */
    private static JSONObject changeAddress(Request req, ShopState s) {
        User user = s.user(req);
        JSONObject order = order(s, user, req.param("orderid"));
        JSONObject address = address(s, user, req.param("addressid"));
        if (address == null || !address.getString("id").equals(req.param("addressid"))) {
            return Route.reply(400, "地址不存在");
        }
        if (order.getIntValue("status") > 1) {
            return Route.reply(400, "订单已发货，不能修改地址");
        }
        order.put("address", address);
        return Route.reply(200, "修改成功");
    }

    /** type (courier code), id (tracking number): the steps of the user's parcel. */
    private static JSONObject courier(Request req, ShopState s) {
        User user = s.user(req);
        for (JSONObject order : s.orders) {
            if (order.getString("userid").equals(user.id) && !req.param("id").isEmpty()
                    && req.param("type").equals(order.getString("expresscom"))
                    && req.param("id").equals(order.getString("expresssn"))) {
                JSONArray traces = order.getJSONArray("traces");
                return Route.ok(traces == null ? new JSONArray() : traces);
            }
        }
        return Route.reply(400, "暂无物流信息");
    }

    // ---- shared ----

    private static JSONObject order(ShopState s, User user, String orderid) {
        for (JSONObject order : s.orders) {
            if (order.getString("userid").equals(user.id)
                    && (order.getString("ordersn").equals(orderid) || order.getString("id").equals(orderid))) {
                return order;
            }
        }
        throw new Route.Fail(400, "订单不存在");
    }

    /** The user's address with that id, else the default one, else the first, else null. */
    static JSONObject address(ShopState s, User user, String id) {
        JSONObject found = null;
        for (JSONObject a : s.addresses) {
            if (!a.getString("userid").equals(user.id)) {
                continue;
            }
            if (a.getString("id").equals(id)) {
                return a;
            }
            if (found == null || a.getIntValue("isdefault") == 1 && found.getIntValue("isdefault") != 1) {
                found = a;
            }
        }
        return found;
    }

    /** The pick-up store with that id, or a Fail. */
    static JSONObject store(ShopState s, String id) {
        for (JSONObject store : s.stores) {
            if (store.getString("storeID").equals(id)) {
                return store;
            }
        }
        throw new Route.Fail(400, "请选择自提店铺");
    }

    private static List<JSONObject> options(JSONObject goods) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray options = goods.getJSONArray("options");
        for (int i = 0; options != null && i < options.size(); i++) {
            list.add(options.getJSONObject(i));
        }
        return list;
    }

    private static JSONObject option(JSONObject goods, String optionid) {
        for (JSONObject o : options(goods)) {
            if (o.getString("id").equals(optionid)) {
                return o;
            }
        }
        return null;
    }

    private static int stock(JSONObject goods, String optionid) {
        JSONObject option = option(goods, optionid);
        return option == null ? goods.getIntValue("total") : option.getIntValue("stock");
    }

    private static double goodsTotal(List<JSONObject> lines) {
        double total = 0;
        for (JSONObject line : lines) {
            total += line.getDoubleValue("marketprice") * line.getIntValue("number");
        }
        return total;
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }
}
