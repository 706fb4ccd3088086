package com.hyphenate.helpdesk.model;

/**
 * Stand-in for the Easemob/Hyphenate helpdesk SDK's OrderInfo (not served by any registry): the
 * order card the visitor brings into the customer-service chat, filled through chained setters.
 */
public class OrderInfo {
    private String title;
    private String orderTitle;
    private String price;
    private String desc;
    private String imageUrl;

    OrderInfo(String title) {
        this.title = title;
    }

    public OrderInfo title(String title) {
        this.title = title;
        return this;
    }

    public OrderInfo orderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
        return this;
    }

    public OrderInfo price(String price) {
        this.price = price;
        return this;
    }

    public OrderInfo desc(String desc) {
        this.desc = desc;
        return this;
    }

    public OrderInfo imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
