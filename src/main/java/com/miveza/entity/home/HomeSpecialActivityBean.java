package com.miveza.entity.home;

/**
 * One home special activity: its image path and the goods a tap opens.
 */
public class HomeSpecialActivityBean {

    private String goodsid;
    private String image;

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
