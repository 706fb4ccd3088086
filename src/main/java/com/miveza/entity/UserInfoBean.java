/*
 * Holds the logged-in user's profile, built from one JSON object text by fastjson. fastjson fills
 * each field whose name matches a key and leaves the others null. Every field is a String, so
 * numbers and flags arrive as text and must be parsed or compared as text: a key credit2 with the
 * number 12.5 is stored as "12.5".
 */
package com.miveza.entity;

import com.alibaba.fastjson.JSON;

/**
 * The logged-in user as the server sends it ("userinfo" of the log-in, "data" of
 * Personal/userInfo). Amounts (credit1 to credit3), level and the flags are all text.
 */
public class UserInfoBean {

    /**
     * The id is text too, so compare it with equals rather than as a number.
     */
    private String id;
    private String nickname;
    private String avatar;
    private String mobile;
    private String level;
    private String levelname;
    /**
     * isdistribution, isbank and ispaypassword are flags kept as sent; test them against their
     * text values.
     */
    private String isdistribution;
    private String credit1;
    private String credit2;
    private String credit3;
    private String isbank;
    /**
     * bankname and bankcardnumber stay null when the parsed text has no such keys.
     */
    private String bankname;
    private String bankcardnumber;
    private String ispaypassword;
    private String easemob;

    /**
     * The user in a JSON object text.
     */
    public static UserInfoBean getInfo(String json) {
        // fastjson returns null for a null or empty text and throws a JSONException on text it
        // cannot parse. Pass the inner object, userinfo or data, not the whole reply: the reply's
        // top-level keys match no field, so every field would stay null.
        return JSON.parseObject(json, UserInfoBean.class);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getIsdistribution() {
        return isdistribution;
    }

    public void setIsdistribution(String isdistribution) {
        this.isdistribution = isdistribution;
    }

    /**
     * credit1 to credit3 are amounts as text; parse them before doing any arithmetic.
     */
    public String getCredit1() {
        return credit1;
    }

    public void setCredit1(String credit1) {
        this.credit1 = credit1;
    }

    public String getCredit2() {
        return credit2;
    }

    public void setCredit2(String credit2) {
        this.credit2 = credit2;
    }

    public String getCredit3() {
        return credit3;
    }

    public void setCredit3(String credit3) {
        this.credit3 = credit3;
    }

    public String getIsbank() {
        return isbank;
    }

    public void setIsbank(String isbank) {
        this.isbank = isbank;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBankcardnumber() {
        return bankcardnumber;
    }

    public void setBankcardnumber(String bankcardnumber) {
        this.bankcardnumber = bankcardnumber;
    }

    public String getIspaypassword() {
        return ispaypassword;
    }

    public void setIspaypassword(String ispaypassword) {
        this.ispaypassword = ispaypassword;
    }

    /**
     * Returns null when the parsed text had no easemob key.
     */
    public String getEasemob() {
        return easemob;
    }

    public void setEasemob(String easemob) {
        this.easemob = easemob;
    }
}
