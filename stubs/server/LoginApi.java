/*
 * Backend stand-in (a small working replacement of the shop's server): log-in by phone and SMS
 * code, and the chat account registration the Login screen asks for after it.
 */
package server;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;

class LoginApi {

    static void register(Map<String, Route> paths) {
        paths.put("/api/login/send", LoginApi::send);
        paths.put("/api/login/login", LoginApi::login);
        paths.put("/api/login/easemob", LoginApi::easemob);
        paths.put("/api/login/logineasemob", LoginApi::loginEasemob);
    }

    /** phone = RSAHelper.EN(phone): makes a code for that phone and "texts" it (the log). */
    private static JSONObject send(Request req, ShopState s) {
        String phone = Rsa.decrypt(req.param("phone")).trim();
        if (!phone.matches("1\\d{10}")) {
            return Route.reply(400, "请输入正确的手机号");
        }
        s.sendSmsCode(phone);
        return Route.reply(200, "验证码已发送");
    }

    /**
     * phone, sms, joincode: the right code logs the phone's user in (made on its first log-in, when
     * joincode, another user's id, makes that user its agent); the code is used up.
     */
    private static JSONObject login(Request req, ShopState s) {
        String phone = req.param("phone").trim();
        String code = s.smsCodes.get(phone);
        if (code == null || !code.equals(req.param("sms").trim())) {
            return Route.reply(400, "验证码错误");
        }
        s.smsCodes.remove(phone);
        String joincode = req.param("joincode").trim();
        boolean invited = s.userByPhone(phone) == null && s.users.containsKey(joincode);
        User user = s.logIn(phone);
        if (invited) {
            s.agents.put(user.id, joincode);
        }
        JSONObject data = new JSONObject(true);
        data.put("token", user.token);
        data.put("userinfo", user.info);
        return Route.ok(data);
    }

    /** userid: registers the user's chat account, so later log-ins only register the device. */
    private static JSONObject easemob(Request req, ShopState s) {
        User user = s.users.get(req.param("userid"));
        if (user == null) {
            return Route.reply(400, "用户不存在");
        }
        user.info.put("easemob", "1");
        return Route.reply(200, "注册成功");
    }

    /** userid: registers the device of a user whose chat account exists. */
    private static JSONObject loginEasemob(Request req, ShopState s) {
        if (!s.users.containsKey(req.param("userid"))) {
            return Route.reply(400, "用户不存在");
        }
        return Route.reply(200, "success");
    }
}
