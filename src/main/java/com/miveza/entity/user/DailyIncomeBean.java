/*
 * Holds one income order of a day as an id, a string price and a creation time, with only getters
 * and setters.
 */
package com.miveza.entity.user;

/**
 * One income order of a day. createtime is in Unix seconds.
 */
public class DailyIncomeBean {

    private String orderid;
    private String price;
    /**
     * The value is in seconds, so multiply by 1000 before passing it to APIs that take
     * milliseconds, such as java.util.Date; for example, 1000 seconds becomes 1000000 ms.
     */
    private long createtime;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }
}
