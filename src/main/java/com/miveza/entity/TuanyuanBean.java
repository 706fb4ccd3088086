package com.miveza.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import java.util.ArrayList;
import java.util.List;

/**
 * One member of a buying group; only the avatar (a full URL) is shown.
 */
public class TuanyuanBean {

    private String avatar;

    /**
     * The members under "data" of a whole reply. No "data" gives an empty list.
     */
    public static List<TuanyuanBean> getList(String json) {
        JSONArray data = JSON.parseObject(json).getJSONArray("data");
        List<TuanyuanBean> list = new ArrayList<TuanyuanBean>();
        if (data != null) {
            list.addAll(data.toJavaList(TuanyuanBean.class));
        }
        return list;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
