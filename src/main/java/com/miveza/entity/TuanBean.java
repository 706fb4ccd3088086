package com.miveza.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.miveza.config.AppConfig;
import java.util.ArrayList;
import java.util.List;

/**
 * One group-buy or spike goods. timeend is its end time; total is the stock as text, "0" or empty
 * when sold out.
 */
public class TuanBean {

    private String id;
    private String title;
    private String thumb;
    private String marketprice;
    private String productprice;
    private String costprice;
    private String sales;
    private String total;
    private String timeend;

    /**
     * The goods under "data" of a whole reply, each thumb with AppConfig.Image_URL in front so
     * the screens load it as it is. No "data" gives an empty list.
     */
    public static List<TuanBean> getList(String json) {
        JSONArray data = JSON.parseObject(json).getJSONArray("data");
        List<TuanBean> list = new ArrayList<TuanBean>();
        if (data != null) {
            list.addAll(data.toJavaList(TuanBean.class));
        }
        for (TuanBean bean : list) {
            bean.setThumb(AppConfig.Image_URL + bean.getThumb());
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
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

    public String getCostprice() {
        return costprice;
    }

    public void setCostprice(String costprice) {
        this.costprice = costprice;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTimeend() {
        return timeend;
    }

    public void setTimeend(String timeend) {
        this.timeend = timeend;
    }
}
