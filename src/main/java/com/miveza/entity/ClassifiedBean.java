package com.miveza.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.miveza.config.AppConfig;
import java.util.ArrayList;
import java.util.List;

/**
 * One goods category of Category/getCategory. advimg is the category's ad image. The screens also
 * make entries of their own (e.g. "all") with only id and name.
 */
public class ClassifiedBean {

    private String id;
    private String name;
    private String advimg;

    /**
     * The categories under "data" of a whole reply, each advimg with AppConfig.Image_URL in
     * front. No "data" gives an empty list.
     */
    public static List<ClassifiedBean> getList(String json) {
        JSONArray data = JSON.parseObject(json).getJSONArray("data");
        List<ClassifiedBean> list = new ArrayList<ClassifiedBean>();
        if (data != null) {
            list.addAll(data.toJavaList(ClassifiedBean.class));
        }
        for (ClassifiedBean bean : list) {
            bean.setAdvimg(AppConfig.Image_URL + bean.getAdvimg());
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

    public String getAdvimg() {
        return advimg;
    }

    public void setAdvimg(String advimg) {
        this.advimg = advimg;
    }
}
