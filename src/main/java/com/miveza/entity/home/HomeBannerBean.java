package com.miveza.entity.home;

/**
 * One home banner (banner_swiper): its image path and the goods a tap opens.
 */
public class HomeBannerBean {

    private String image;
    private String goods_id;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
}
