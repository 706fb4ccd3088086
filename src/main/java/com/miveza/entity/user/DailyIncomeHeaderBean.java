package com.miveza.entity.user;

/**
 * One level tab of the daily income (0 self, 1 to 3 the levels, 4 customers) with its total.
 * select marks the tab shown.
 */
public class DailyIncomeHeaderBean {

    private int level;
    private String price;
    private boolean select;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
