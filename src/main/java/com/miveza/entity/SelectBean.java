package com.miveza.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import java.util.ArrayList;
import java.util.List;

/**
 * One option (spec combination) of a goods detail. specs holds the ids of its spec items joined by
 * "_", e.g. "12_15"; stock is what is left of it.
 */
public class SelectBean {

    private String specs;
    private String stock;
    private String marketprice;

    /**
     * The options under "options" of a goods detail's JSON text. None gives an empty list.
     */
    public static List<SelectBean> getList(String json) {
        JSONArray options = JSON.parseObject(json).getJSONArray("options");
        List<SelectBean> list = new ArrayList<SelectBean>();
        if (options != null) {
            list.addAll(options.toJavaList(SelectBean.class));
        }
        return list;
    }

    public String getSpecs() {
        return specs;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getMarketprice() {
        return marketprice;
    }

    public void setMarketprice(String marketprice) {
        this.marketprice = marketprice;
    }
}
