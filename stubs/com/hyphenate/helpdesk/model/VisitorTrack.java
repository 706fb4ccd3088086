package com.hyphenate.helpdesk.model;

/**
 * Stand-in for the Easemob/Hyphenate helpdesk SDK's VisitorTrack (not served by any registry): the
 * goods card the visitor brings into the customer-service chat, filled through chained setters.
 */
public class VisitorTrack {
    private String title;
    private String price;
    private String desc;
    private String imageUrl;

    VisitorTrack(String title) {
        this.title = title;
    }

    public VisitorTrack title(String title) {
        this.title = title;
        return this;
    }

    public VisitorTrack price(String price) {
        this.price = price;
        return this;
    }

    public VisitorTrack desc(String desc) {
        this.desc = desc;
        return this;
    }

    public VisitorTrack imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getTitle() {
        return title;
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
