/*
 * Holds one deposit entry: a good and an option, each given by id and title, plus three int
 * quantities, all behind plain getters and setters.
 */
package com.miveza.entity.user;

public class DepositBean {

    /**
     * Ids are ints that default to 0 until set, so here 0 cannot be told apart from an id that was
     * never set.
     */
    private int goodid;
    private int optionid;
    private String goodtitle;
    private String optiontitle;
    /**
     * The three quantities are set one by one. The class keeps no relation among them and accepts
     * negatives, so any consistency between them is up to the caller.
     */
    private int depositQuantity;
    private int surplusQuantity;
    private int takeQuantity;

    public int getGoodid() {
        return goodid;
    }

    public void setGoodid(int goodid) {
        this.goodid = goodid;
    }

    public int getOptionid() {
        return optionid;
    }

    public void setOptionid(int optionid) {
        this.optionid = optionid;
    }

    public String getGoodtitle() {
        return goodtitle;
    }

    public void setGoodtitle(String goodtitle) {
        this.goodtitle = goodtitle;
    }

    public String getOptiontitle() {
        return optiontitle;
    }

    public void setOptiontitle(String optiontitle) {
        this.optiontitle = optiontitle;
    }

    public int getDepositQuantity() {
        return depositQuantity;
    }

    public void setDepositQuantity(int depositQuantity) {
        this.depositQuantity = depositQuantity;
    }

    public int getSurplusQuantity() {
        return surplusQuantity;
    }

    public void setSurplusQuantity(int surplusQuantity) {
        this.surplusQuantity = surplusQuantity;
    }

    public int getTakeQuantity() {
        return takeQuantity;
    }

    public void setTakeQuantity(int takeQuantity) {
        this.takeQuantity = takeQuantity;
    }
}
