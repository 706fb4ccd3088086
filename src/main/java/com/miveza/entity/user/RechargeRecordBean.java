/*
 * Holds one recharge as plain fields with getters and setters.
 */
package com.miveza.entity.user;

/**
 * One recharge. paytype 1 is WeChat pay, any other Alipay; paytime is in Unix seconds.
 */
public class RechargeRecordBean {

    /**
     * An unset bean has the default 0, so it reads as Alipay.
     */
    private int paytype;
    /**
     * Unlike the string amounts of the other beans, this is a double, so it carries binary
     * rounding; for example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double price;
    private String orderid;
    private long paytime;

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public long getPaytime() {
        return paytime;
    }

    public void setPaytime(long paytime) {
        this.paytime = paytime;
    }
}
