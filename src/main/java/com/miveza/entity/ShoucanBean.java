/*
 * Holds one favourite goods and turns a whole favourites reply into a list of them. getList parses
 * the text with fastjson, maps each element of "data" onto a bean by field name, then prefixes
 * each thumb, so callers get image paths ready to load.
 */
package com.miveza.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.miveza.config.AppConfig;
import java.util.ArrayList;
import java.util.List;

/**
 * One favourite goods of the favourites list. select marks it for removal.
 */
public class ShoucanBean {

    private String goodsid;
    private String title;
    private String marketprice;
    private String productprice;
    private String thumb;
    private boolean select;

    /**
     * The favourites under "data" of a whole reply, each thumb with AppConfig.Image_URL in
     * front. No "data" gives an empty list.
     */
    public static List<ShoucanBean> getList(String json) {
        JSONArray data = JSON.parseObject(json).getJSONArray("data");
        List<ShoucanBean> list = new ArrayList<ShoucanBean>();
        if (data != null) {
            // Keys with no matching setter are dropped, and absent keys leave their fields null.
            list.addAll(data.toJavaList(ShoucanBean.class));
        }
        // This runs after the copy, so an empty list skips it; a missing thumb is joined as the
        // text null. Calling setThumb with getThumb's result would add the prefix twice.
        for (ShoucanBean bean : list) {
            bean.setThumb(AppConfig.Image_URL + bean.getThumb());
        }
        return list;
    }

    /**
     * Reads the removal mark, which is false on a new bean.
     */
    public boolean Isselect() {
        return select;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
