package com.miveza.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.miveza.config.AppConfig;
import java.util.ArrayList;
import java.util.List;

/**
 * One cart line of Cart/myCart (also one goods line of an order). total is the quantity; select is
 * the line's checkbox, kept only on the phone.
 */
public class CartBean {

    private String id;
    private String goodsid;
    private String title;
    private String option_title;
    private String marketprice;
    private String productprice;
    private String thumb;
    private int total;
    private boolean select;

    /**
     * The cart lines under "data" of a whole reply, each thumb with AppConfig.Image_URL in
     * front so the adapters load it as it is. No "data" gives an empty list.
     */
    public static List<CartBean> getList(String json) {
        JSONArray data = JSON.parseObject(json).getJSONArray("data");
        List<CartBean> list = new ArrayList<CartBean>();
        if (data != null) {
            list.addAll(data.toJavaList(CartBean.class));
        }
        for (CartBean bean : list) {
            bean.setThumb(AppConfig.Image_URL + bean.getThumb());
        }
        return list;
    }

    /**
     * Same as isSelect, under the name the older cart screens use.
     */
    public boolean Isselect() {
        return select;
    }

    /**
     * Same as setSelect, under the name the older cart screens use.
     */
    public void select(boolean select) {
        this.select = select;
    }

    /**
     * The line's subtotal: unit marketprice times total, e.g. "12.50" and 2 give 25.0.
     */
    public float getFloatMarketprice() {
        return Float.parseFloat(marketprice) * total;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getOption_title() {
        return option_title;
    }

    public void setOption_title(String option_title) {
        this.option_title = option_title;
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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
