/*
 * Holds one commission deduction as four string fields with a getter and a setter each, and does
 * no parsing or checking.
 */
package com.miveza.entity.user;

/**
 * One commission deduction: why, when, how much and the balance after it.
 */
public class CommissionDeductionBean {

    private String deductReason;
    private String createtime;
    /**
     * price and balance are strings with no format enforced; parse them before adding, subtracting
     * or comparing.
     */
    private String price;
    private String balance;

    public String getDeductReason() {
        return deductReason;
    }

    public void setDeductReason(String deductReason) {
        this.deductReason = deductReason;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
