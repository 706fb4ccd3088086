package com.miveza.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;
import com.miveza.config.AppConfig;
import java.util.ArrayList;
import java.util.List;

/**
 * One goods line of an order preview or an order (the "goods" array). The server names the goods
 * title "title"; here it is tite. number is the quantity.
 */
public class MakeOrderBean {

    private String id;
    @JSONField(name = "title")
    private String tite;
    private String number;
    private String optionid;
    private String optionname;
    private String marketprice;
    private String productprice;
    private String costprice;
    private String distributionprice;
    private String thumb;

    /**
     * The lines of a flat "goods" array in a JSON object, e.g. {"goods":[{...},{...}]}.
     */
    public static List<MakeOrderBean> getList(String json) {
        return toBeans(JSON.parseObject(json).getJSONArray("goods"));
    }

    /**
     * The lines of a nested "goods" array in a JSON object, e.g. {"goods":[[{...}],[{...}]]},
     * in order, as one list.
     */
    public static List<MakeOrderBean> getList1(String json) {
        JSONArray goods = JSON.parseObject(json).getJSONArray("goods");
        List<MakeOrderBean> list = new ArrayList<MakeOrderBean>();
        for (int i = 0; i < goods.size(); i++) {
            list.addAll(toBeans(goods.getJSONArray(i)));
        }
        return list;
    }

    /**
     * Each thumb gets AppConfig.Image_URL in front, so the screens load it as it is.
     */
    private static List<MakeOrderBean> toBeans(JSONArray goods) {
        List<MakeOrderBean> list = new ArrayList<MakeOrderBean>();
        if (goods != null) {
            list.addAll(goods.toJavaList(MakeOrderBean.class));
        }
        for (MakeOrderBean bean : list) {
            bean.setThumb(AppConfig.Image_URL + bean.getThumb());
        }
        return list;
    }

    /**
     * The line's subtotal: unit marketprice (a leading "￥" is dropped) times number, e.g.
     * "10.00" and "3" give 30.0.
     */
    public float getFloatMarketprice() {
        return Float.parseFloat(marketprice.replace("￥", "")) * Integer.parseInt(number);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTite() {
        return tite;
    }

    public void setTite(String tite) {
        this.tite = tite;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOptionid() {
        return optionid;
    }

    public void setOptionid(String optionid) {
        this.optionid = optionid;
    }

    public String getOptionname() {
        return optionname;
    }

    public void setOptionname(String optionname) {
        this.optionname = optionname;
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

    public String getDistributionprice() {
        return distributionprice;
    }

    public void setDistributionprice(String distributionprice) {
        this.distributionprice = distributionprice;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
