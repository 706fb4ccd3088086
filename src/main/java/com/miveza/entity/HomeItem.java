/*
 * A plain bean for one item of a home block or a banner, with one getter and setter per field and
 * no parsing of its own. All fields are Strings, so prices, end time and sales stay as the text
 * sent, and callers parse them before doing arithmetic.
 */
package com.miveza.entity;

/**
 * One item of a banner/index block or of banner/getbanner: a pushed goods, a category, a banner.
 * msgid is the goods or category id; keywords and clickurl say what a tap opens.
 */
public class HomeItem {

    /**
     * Holds a goods id or a category id depending on the block, so read keywords before using it.
     */
    private String msgid;
    private String name;
    private String keywords;
    private String clickurl;
    /**
     * Holds the image path as sent, with no base URL added here.
     */
    private String logourl;
    private String marketprice;
    private String productprice;
    /**
     * Kept as unparsed text, so any time format is the caller's to read.
     */
    private String endtime;
    private String sales;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getClickurl() {
        return clickurl;
    }

    public void setClickurl(String clickurl) {
        this.clickurl = clickurl;
    }

    public String getLogourl() {
        return logourl;
    }

    public void setLogourl(String logourl) {
        this.logourl = logourl;
    }

    public String getMarketprice() {
        return marketprice;
    }

    public void setMarketprice(String marketprice) {
        this.marketprice = marketprice;
    }

    public String getProductprice() {
        return productprice;
    }

    public void setProductprice(String productprice) {
        this.productprice = productprice;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }
}
