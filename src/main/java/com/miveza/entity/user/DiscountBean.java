/*
 * Holds one order paid with a member discount as plain fields with getters and setters, and does
 * no parsing or checking.
 */
package com.miveza.entity.user;

/**
 * One order paid with a member discount. createtime is in Unix seconds.
 */
public class DiscountBean {

    private String title;
    private String ordersn;
    /**
     * The value is in seconds, so multiply by 1000 before passing it to millisecond APIs.
     */
    private long createtime;
    /**
     * paymoney and discountAmount are strings with no format enforced, so parse both before any
     * arithmetic.
     */
    private String paymoney;
    private String discountAmount;
    private String payname;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getPaymoney() {
        return paymoney;
    }

    public void setPaymoney(String paymoney) {
        this.paymoney = paymoney;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getPayname() {
        return payname;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }
}
