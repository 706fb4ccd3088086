/*
 * Backend stand-in (a small working replacement of the shop's server): the user's delivery
 * addresses (kept in ShopState.addresses, as AddressBean reads them, with their userid) and the
 * province / city / area table of the address form.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class AddressApi {

    static void register(Map<String, Route> paths) {
        paths.put("/api/Address/getAddressList", (req, s) -> Route.ok(addresses(s, s.user(req))));
        paths.put("/api/Address/addAddress", AddressApi::add);
        paths.put("/api/Address/pudAddress", AddressApi::update);
        paths.put("/api/address/defaultAddress", AddressApi::makeDefault);
        paths.put("/api/address/deleteAddress", AddressApi::delete);
        paths.put("/api/Address/getArea", AddressApi::area);
    }

    /** The user's addresses, in the order they were added. */
    static List<JSONObject> addresses(ShopState s, User user) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject a : s.addresses) {
            if (a.getString("userid").equals(user.id)) {
                result.add(a);
            }
        }
        return result;
    }

    /** The user's address with the request's id, or a Fail. */
    private static JSONObject address(Request req, ShopState s, User user) {
        for (JSONObject a : addresses(s, user)) {
            if (a.getString("id").equals(req.param("id"))) {
                return a;
            }
        }
        throw new Route.Fail(404, "地址不存在");
    }

    /** A new address from the form. */
    private static JSONObject add(Request req, ShopState s) {
        User user = s.user(req);
        JSONObject a = new JSONObject(true);
        a.put("id", s.nextId());
        a.put("userid", user.id);
        fill(req, a);
        a.put("isdefault", 0);
        s.addresses.add(a);
        return Route.reply(200, "添加成功");
    }

    private static JSONObject update(Request req, ShopState s) {
        fill(req, address(req, s, s.user(req)));
        return Route.reply(200, "修改成功");
    }

    /** The form's fields; a receiver, phone, region and street are needed. */
    private static void fill(Request req, JSONObject a) {
        if (req.param("realname").trim().isEmpty() || req.param("mobile").trim().isEmpty()
                || req.param("areaid").trim().isEmpty() || req.param("address").trim().isEmpty()) {
            throw new Route.Fail(400, "请填写完整的收货地址");
        }
        for (String key : new String[] {"realname", "mobile", "province", "provinceid", "city", "cityid",
                "area", "areaid", "address"}) {
            a.put(key, req.param(key).trim());
        }
    }

    private static JSONObject makeDefault(Request req, ShopState s) {
        User user = s.user(req);
        JSONObject chosen = address(req, s, user);
        for (JSONObject a : addresses(s, user)) {
            a.put("isdefault", a == chosen ? 1 : 0);
        }
        return Route.reply(200, "设置成功");
    }

    private static JSONObject delete(Request req, ShopState s) {
        s.addresses.remove(address(req, s, s.user(req)));
        return Route.reply(200, "删除成功");
    }

    /** code: the parent's code; none gives the provinces. */
    private static JSONObject area(Request req, ShopState s) {
        String parent = req.param("code").isEmpty() ? "0" : req.param("code");
        JSONArray data = new JSONArray();
        for (JSONObject area : s.areas) {
            if (area.getString("parent").equals(parent)) {
                JSONObject item = new JSONObject(true);
                item.put("code", area.getString("code"));
                item.put("area", area.getString("name"));
                data.add(item);
            }
        }
        return Route.ok(data);
    }
}
