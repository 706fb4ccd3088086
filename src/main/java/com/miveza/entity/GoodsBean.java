package com.miveza.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;
import com.miveza.config.AppConfig;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One goods item of the goods lists. It is handed to GoodsDetailActivity as the Serializable extra
 * "goods", often with only id set. total is the stock: 0 shows it sold out.
 */
public class GoodsBean implements Serializable {

    private String id;
    private String title;
    private String thumb;
    private String marketprice;
    private String productprice;
    private String costprice;
    private int sales;
    private int total;

    /**
     * The goods under "data" of a whole reply, each thumb with AppConfig.Image_URL in front so
     * the adapters load it as it is. No "data" gives an empty list.
     */
    public static List<GoodsBean> getList(String json) {
        JSONArray data = JSON.parseObject(json).getJSONArray("data");
        List<GoodsBean> list = new ArrayList<GoodsBean>();
        if (data != null) {
            list.addAll(data.toJavaList(GoodsBean.class));
        }
        for (GoodsBean bean : list) {
            bean.setThumb(AppConfig.Image_URL + bean.getThumb());
        }
        return list;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * For callers that hold the id as a number; fastjson keeps to setId(String).
     */
    @JSONField(deserialize = false)
    public void setId(int id) {
        this.id = String.valueOf(id);
    }

    public String getId() {
        return id;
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

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
