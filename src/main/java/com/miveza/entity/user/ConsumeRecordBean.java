/*
 * Holds one balance record as plain fields with getters and setters, and does no parsing or
 * checking.
 */
package com.miveza.entity.user;

/**
 * One balance record. type 1 is money going out, any other money coming in.
 */
public class ConsumeRecordBean {

    private String title;
    private String ordersn;
    private String datetime;
    private String balance;
    /**
     * An unset bean has the default 0 here, so it reads as money coming in.
     */
    private int type;
    /**
     * paymoney and balance are strings with no format enforced, so parse them before any
     * arithmetic.
     */
    private String paymoney;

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

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPaymoney() {
        return paymoney;
    }

    public void setPaymoney(String paymoney) {
        this.paymoney = paymoney;
    }
}
