/*
 * Holds one distribution income order as plain fields with getters and setters; the buyer's level
 * is a bare int code and the amounts are strings, and nothing is checked here.
 */
package com.miveza.entity.user;

/**
 * One distribution income order: the buyer, the buyer's level (0 gold VIP, 1 to 3 the agent
 * levels, 4 customer, 5 myself) and the commission. createtime is in Unix seconds.
 */
public class IncomeBean {

    /**
     * An unset bean has the default 0, which reads as gold VIP. These codes differ from
     * DailyIncomeHeaderBean's tab levels, where 0 is self, 4 is customers and there is no 5, so a
     * level value must not be passed between the two unchanged.
     */
    private int level;
    private String nickname;
    private String mobile;
    private String title;
    private String ordersn;
    /**
     * The value is in seconds, so multiply by 1000 before passing it to millisecond APIs.
     */
    private long createtime;
    /**
     * paymoney and distributionPrice are strings, so parse them before any arithmetic.
     */
    private String paymoney;
    private String distributionPrice;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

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

    public String getDistributionPrice() {
        return distributionPrice;
    }

    public void setDistributionPrice(String distributionPrice) {
        this.distributionPrice = distributionPrice;
    }
}
