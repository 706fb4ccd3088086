package com.miveza.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miveza.config.AppConfig;
import java.util.ArrayList;
import java.util.List;

/**
 * One order of order/myOrder. caBeans holds its goods lines (thumbs as sent), goodsList the same
 * lines with AppConfig.Image_URL in front of each thumb; item is the order's own JSON text.
 */
public class OrderBean {

    private String ordersn;
    private String price;
    private String status;
    private String iscomment;
    private String dispatchprice;
    private String express;
    private String expresscom;
    private String expresssn;
    private String item;
    private List<CartBean> caBeans;
    private List<CartBean> goodsList;

    /**
     * The orders under "data" of a whole reply, each with the lines of its "goods" array (flat
     * or nested) and its JSON text. No "data" gives an empty list.
     */
    public static List<OrderBean> getList(String json) {
        JSONArray data = JSON.parseObject(json).getJSONArray("data");
        List<OrderBean> list = new ArrayList<OrderBean>();
        for (int i = 0; data != null && i < data.size(); i++) {
            JSONObject order = data.getJSONObject(i);
            OrderBean bean = order.toJavaObject(OrderBean.class);
            bean.setItem(order.toJSONString());
            JSONArray lines = flatten(order.getJSONArray("goods"));
            bean.setCaBeans(lines.toJavaList(CartBean.class));
            bean.goodsList = lines.toJavaList(CartBean.class);
            for (CartBean line : bean.goodsList) {
                line.setThumb(AppConfig.Image_URL + line.getThumb());
            }
            list.add(bean);
        }
        return list;
    }

    /**
     * The goods lines of one order's JSON text, whether its "goods" array is flat or nested.
     */
    public static List<MakeOrderBean> getList2(String json) {
        JSONArray goods = JSON.parseObject(json).getJSONArray("goods");
        if (goods != null && !goods.isEmpty() && goods.get(0) instanceof JSONArray) {
            return MakeOrderBean.getList1(json);
        }
        return MakeOrderBean.getList(json);
    }

    /**
     * [[a, b], [c]] gives [a, b, c]; a flat array is given back as it is.
     */
    private static JSONArray flatten(JSONArray goods) {
        JSONArray flat = new JSONArray();
        for (int i = 0; goods != null && i < goods.size(); i++) {
            Object line = goods.get(i);
            if (line instanceof JSONArray) {
                flat.addAll((JSONArray) line);
            } else {
                flat.add(line);
            }
        }
        return flat;
    }

    /**
     * The lines of getCaBeans, each thumb with AppConfig.Image_URL in front (the order list loads it as it is).
     */
    public List<CartBean> getGoodsList() {
        return goodsList;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIscomment() {
        return iscomment;
    }

    public void setIscomment(String iscomment) {
        this.iscomment = iscomment;
    }

    public String getDispatchprice() {
        return dispatchprice;
    }

    public void setDispatchprice(String dispatchprice) {
        this.dispatchprice = dispatchprice;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getExpresscom() {
        return expresscom;
    }

    public void setExpresscom(String expresscom) {
        this.expresscom = expresscom;
    }

    public String getExpresssn() {
        return expresssn;
    }

    public void setExpresssn(String expresssn) {
        this.expresssn = expresssn;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public List<CartBean> getCaBeans() {
        return caBeans;
    }

    public void setCaBeans(List<CartBean> caBeans) {
        this.caBeans = caBeans;
    }
}
