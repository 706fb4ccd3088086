/*
 * Holds one commission withdrawal as plain fields with getters and setters, and does no parsing or
 * checking.
 */
package com.miveza.entity.user;

/**
 * One commission withdrawal. statuscfg 0 is waiting for review, 1 being paid, any other done.
 */
public class CommissionWithdrawBean {

    private String ordersn;
    private String datetime;
    private String balance;
    private String memo;
    /**
     * An unset bean has the default 0 and so reads as waiting for review; 1 is being paid, while 2
     * and -1 alike both count as done.
     */
    private int statuscfg;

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

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getStatuscfg() {
        return statuscfg;
    }

    public void setStatuscfg(int statuscfg) {
        this.statuscfg = statuscfg;
    }
}
