/*
 * Backend stand-in (a small working replacement of the shop's server): a user, made by the first
 * log-in of a phone number (its createtime) or seeded.
 */
package server;

import com.alibaba.fastjson.JSONObject;

public class User {

    public final String id;
    public final String mobile;
    /** Changes at every log-in; the app sends it as the "token" param. */
    public String token;
    /** The 6-digit pay password in plain text (the app sends it RSA-encrypted), or null until set. */
    public String payPassword;
    /** The userinfo the app reads (UserInfoBean): all values are strings. */
    public final JSONObject info = new JSONObject(true);

    User(String id, String mobile) {
        this.id = id;
        this.mobile = mobile;
        info.put("id", id);
        info.put("mobile", mobile);
        info.put("nickname", "");
        info.put("avatar", "");
        info.put("level", "1");
        info.put("levelname", "普通会员");
        info.put("isdistribution", "0");
        info.put("credit1", "0.00");
        info.put("credit2", "0.00");
        info.put("credit3", "0.00");
        info.put("isbank", "0");
        info.put("bankname", "");
        info.put("bankcardnumber", "");
        info.put("ispaypassword", "0");
        info.put("easemob", "0");
        info.put("createtime", String.valueOf(System.currentTimeMillis() / 1000));
    }
}
