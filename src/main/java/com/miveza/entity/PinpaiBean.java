package com.miveza.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.miveza.config.AppConfig;
import java.util.ArrayList;
import java.util.List;

/**
 * One brand of brand/getBrand. letter is the initial it is grouped under.
 */
public class PinpaiBean {

    private String id;
    private String name;
    private String thumb;
    private String letter;

    /**
     * The brands under "data" of a whole reply, each thumb with AppConfig.Image_URL in front,
     * as the screens' own brand parsers do. No "data" gives an empty list.
     */
    public static List<PinpaiBean> getList(String json) {
        JSONArray data = JSON.parseObject(json).getJSONArray("data");
        List<PinpaiBean> list = new ArrayList<PinpaiBean>();
        if (data != null) {
            list.addAll(data.toJavaList(PinpaiBean.class));
        }
        for (PinpaiBean bean : list) {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
