/*
 * Holds one commission ledger line as plain fields with getters and setters; the type and isNew
 * codes only carry meaning where a caller reads them, and nothing is computed here.
 */
package com.miveza.entity.user;

/**
 * One line of the commission ledger. type 1 is an outcome, any other an income; with isNew 0 the
 * balance is not shown.
 */
public class CommissionConsumeBean {

    private String title;
    private String ordersn;
    private String datetime;
    /**
     * Only the value 1 means outcome, so 0, 2 or any other value counts as income, and an unset
     * bean with its default 0 also reads as income.
     */
    private int type;
    /**
     * income and outcome are kept as strings with no format enforced, so parse them before any
     * arithmetic or comparison.
     */
    private String income;
    private String outcome;
    /**
     * An unset bean has the default 0 here, so its balance is hidden.
     */
    private int isNew;
    private String balance;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getOutcome() {
        return outcome;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
