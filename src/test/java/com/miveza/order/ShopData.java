package com.miveza.order;

import com.alibaba.fastjson.JSONObject;

import server.ShopServer;
import server.ShopState;
import server.User;

/** Puts what other screens make (cart lines, addresses) straight into the server's state, and finds its orders. */
public final class ShopData {
    private ShopData() {
    }

    /** A cart line as the server keeps it: the goods' title, option, prices and thumb with the count. */
    public static JSONObject addToCart(User user, String goodsid, String optionid, int count) {
        ShopState s = ShopServer.state();
        JSONObject goods = s.goods(goodsid);
        JSONObject option = option(goods, optionid);
        JSONObject prices = option == null ? goods : option;
        JSONObject line = new JSONObject(true);
        line.put("id", s.nextId());
        line.put("userid", user.id);
        line.put("goodsid", goodsid);
        line.put("optionid", optionid);
        line.put("total", count);
        line.put("title", goods.getString("title"));
        line.put("option_title", option == null ? "" : option.getString("title"));
        line.put("marketprice", prices.getString("marketprice"));
        line.put("productprice", prices.getString("productprice"));
        line.put("thumb", goods.getString("thumb"));
        s.carts.add(line);
        return line;
    }

    /** The user's default delivery address. */
    public static JSONObject addAddress(User user) {
        JSONObject a = new JSONObject(true);
        a.put("id", ShopServer.state().nextId());
        a.put("userid", user.id);
        a.put("realname", "张三");
        a.put("mobile", user.mobile);
        a.put("province", "北京市");
        a.put("city", "北京市");
        a.put("area", "朝阳区");
        a.put("address", "建国路1号");
        a.put("isdefault", 1);
        ShopServer.state().addresses.add(a);
        return a;
    }

    /** The order with that number, e.g. one seeded in stubs/server/seed.json. */
    public static JSONObject order(String ordersn) {
        for (JSONObject o : ShopServer.state().orders) {
            if (o.getString("ordersn").equals(ordersn)) {
                return o;
            }
        }
        throw new AssertionError("no order " + ordersn);
    }

    private static JSONObject option(JSONObject goods, String optionid) {
        for (Object o : goods.getJSONArray("options")) {
            if (((JSONObject) o).getString("id").equals(optionid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
