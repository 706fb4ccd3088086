package com.miveza.order;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.ShopServer;
import server.ShopState;
import server.User;

/** Puts what other screens make (cart lines, addresses, orders) straight into the server's state. */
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

    /** An order of one line of goods 101 (1.5kg), in the given status, as the server makes them. */
    public static JSONObject addOrder(User user, String status) {
        ShopState s = ShopServer.state();
        String id = s.nextId();
        JSONObject line = new JSONObject(true);
        line.put("id", "101");
        line.put("title", s.goods("101").getString("title"));
        line.put("thumb", s.goods("101").getString("thumb"));
        line.put("optionid", "11");
        line.put("optionname", "1.5kg");
        line.put("number", "1");
        line.put("marketprice", "89.00");
        line.put("productprice", "109.00");
        line.put("costprice", "60.00");
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("ordersn", "SH20260101" + String.format("%06d", Integer.parseInt(id)));
        o.put("userid", user.id);
        o.put("status", status);
        o.put("iscomment", "0");
        o.put("price", "89.00");
        o.put("dispatchprice", "0.00");
        o.put("remark", "");
        o.put("deliveryType", 0);
        o.put("address", addAddress(user));
        o.put("createtime", String.valueOf(System.currentTimeMillis() / 1000));
        o.put("paytime", "");
        o.put("sendtime", "");
        o.put("day", "");
        o.put("express", "");
        o.put("expresscom", "");
        o.put("expresssn", "");
        JSONArray goods = new JSONArray();
        goods.add(line);
        o.put("goods", goods);
        s.orders.add(o);
        return o;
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
