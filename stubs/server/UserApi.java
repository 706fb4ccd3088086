/*
 * Backend stand-in (a small working replacement of the shop's server): the account - user info,
 * order counters, pay password, system messages and feedback.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

class UserApi {

    static void register(Map<String, Route> paths) {
        paths.put("/api/Personal/userInfo", (req, s) -> Route.ok(s.user(req).info));
        paths.put("/api/order/orderCount", UserApi::orderCount);
        paths.put("/api/Personal/setPayPassword", UserApi::setPayPassword);
        paths.put("/api/Personal/updPayPassword", UserApi::updPayPassword);
        paths.put("/api/Personal/countMessage", UserApi::countMessage);
        paths.put("/api/Message/sysMessage", UserApi::sysMessage);
        paths.put("/api/login/advice", UserApi::advice);
    }

    /**
     * Whether the order is on the order list's tab (OrderList's type): 0 unpaid, 1 paid, 2 shipped,
     * 3 finished (by status), 4 finished and not yet reviewed, 5 refund or return under way or done.
     */
    static boolean inTab(JSONObject order, int type) {
        String status = order.getString("status");
        switch (type) {
            case 4:
                return "3".equals(status) && !"1".equals(order.getString("iscomment"));
            case 5:
                return "5".equals(status) || "6".equals(status) || "8".equals(status) || "9".equals(status);
            default:
                return String.valueOf(type).equals(status);
        }
    }

    /** token: the number of the user's orders on each tab, data.type0 .. type5. */
    private static JSONObject orderCount(Request req, ShopState s) {
        User user = s.user(req);
        JSONObject data = new JSONObject(true);
        for (int type = 0; type <= 5; type++) {
            int count = 0;
            for (JSONObject order : s.orders) {
                if (user.id.equals(order.getString("userid")) && inTab(order, type)) {
                    count++;
                }
            }
            data.put("type" + type, String.valueOf(count));
        }
        return Route.ok(data);
    }

    /** token, password = RSAHelper.EN(6 digits): sets the first pay password. */
    private static JSONObject setPayPassword(Request req, ShopState s) {
        User user = s.user(req);
        if (user.payPassword != null) {
            return Route.reply(400, "支付密码已设置，请修改支付密码");
        }
        user.payPassword = payPassword(req.param("password"));
        user.info.put("ispaypassword", "1");
        return Route.reply(200, "设置成功");
    }

    /** token, oldpassword, password (both RSAHelper.EN): the old one must be the user's. */
    private static JSONObject updPayPassword(Request req, ShopState s) {
        User user = s.user(req);
        if (user.payPassword == null || !user.payPassword.equals(Rsa.decrypt(req.param("oldpassword")))) {
            return Route.reply(400, "原支付密码错误");
        }
        user.payPassword = payPassword(req.param("password"));
        return Route.reply(200, "修改成功");
    }

    private static String payPassword(String encrypted) {
        String password = Rsa.decrypt(encrypted);
        if (!password.matches("\\d{6}")) {
            throw new Route.Fail(400, "支付密码为6位数字");
        }
        return password;
    }

    /** token: the number of system messages, all and by type (typecfg1 .. typecfg5). */
    private static JSONObject countMessage(Request req, ShopState s) {
        s.user(req);
        JSONObject data = new JSONObject(true);
        data.put("allcount", s.messages.size());
        for (int type = 1; type <= 5; type++) {
            int count = 0;
            for (JSONObject message : s.messages) {
                if (String.valueOf(type).equals(message.getString("typecfg"))) {
                    count++;
                }
            }
            data.put("typecfg" + type, count);
        }
        return Route.ok(data);
    }

    /** page: the system messages, newest first. */
    private static JSONObject sysMessage(Request req, ShopState s) {
        List<JSONObject> newestFirst = new ArrayList<>(s.messages);
        Collections.reverse(newestFirst);
        return Route.ok(ShopState.page(newestFirst, req.intParam("page", 1)));
    }

    /** text: keeps the feedback. */
    private static JSONObject advice(Request req, ShopState s) {
        String text = req.param("text").trim();
        if (text.isEmpty()) {
            return Route.reply(400, "请输入您的建议");
        }
        JSONObject advice = new JSONObject(true);
        advice.put("id", s.nextId());
        advice.put("text", text);
        advice.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        s.advice.add(advice);
        return Route.reply(200, "感谢您的建议");
    }
}
