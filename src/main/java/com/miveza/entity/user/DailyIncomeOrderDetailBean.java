/*
 * Holds one income order's detail; the order's own data sits in a fastjson JSONObject rather than
 * in typed fields, and the other fields are plain values with getters and setters.
 */
package com.miveza.entity.user;

import com.alibaba.fastjson.JSONObject;

/**
 * The detail of one income order. distribution is the order itself (price, nickname, avatar,
 * goods), handed on to FenxiaoDetail as JSON text.
 */
public class DailyIncomeOrderDetailBean {

    private int level;
    /**
     * The JSONObject's keys are read by name at run time and are not checked here, so a missing
     * key shows up only when it is read; the field stays null until it is set.
     */
    private JSONObject distribution;
    private String orderid;
    /**
     * price is a string, so parse it before any arithmetic.
     */
    private String price;
    private int status;
    private int balancecfg;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public JSONObject getDistribution() {
        return distribution;
    }

    public void setDistribution(JSONObject distribution) {
        this.distribution = distribution;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBalancecfg() {
        return balancecfg;
    }

    public void setBalancecfg(int balancecfg) {
        this.balancecfg = balancecfg;
    }
}
