/*
 * Holds one deposit record: a date string, a store id and name, good and option titles, a
 * quantity, the current surplus, two int times and an int operation type. Each has a plain getter
 * and setter.
 */
package com.miveza.entity.user;

public class DepositRecordBean {

    /**
     * The date is a String while operationTime and depositTime are ints. The class never converts
     * or cross-checks them, so they can disagree.
     */
    private String date;
    private int storeid;
    private String storeName;
    private String goodtitle;
    /**
     * Reached only through getOptiontile and setOptiontile. DepositBean names the matching field
     * optiontitle, so code moving titles between the two beans must use the two different names.
     */
    private String optiontile;
    private int quantity;
    private int currentSurplus;
    private int operationTime;
    private int depositTime;
    /**
     * No constants for its values are defined here. Any int is accepted, and 0 is its value before
     * it is set.
     */
    private int operationType;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStoreid() {
        return storeid;
    }

    public void setStoreid(int storeid) {
        this.storeid = storeid;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getGoodtitle() {
        return goodtitle;
    }

    public void setGoodtitle(String goodtitle) {
        this.goodtitle = goodtitle;
    }

    public String getOptiontile() {
        return optiontile;
    }

    public void setOptiontile(String optiontile) {
        this.optiontile = optiontile;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getCurrentSurplus() {
        return currentSurplus;
    }

    public void setCurrentSurplus(int currentSurplus) {
        this.currentSurplus = currentSurplus;
    }

    public int getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(int operationTime) {
        this.operationTime = operationTime;
    }

    public int getDepositTime() {
        return depositTime;
    }

    public void setDepositTime(int depositTime) {
        this.depositTime = depositTime;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }
}
