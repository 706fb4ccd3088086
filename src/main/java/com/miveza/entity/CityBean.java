package com.miveza.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the province/city/area picker (Address/getArea): its name and the code asked for
 * its children.
 */
public class CityBean {

    private String code;
    private String area;

    /**
     * The entries under "data" of a whole reply. No "data" gives an empty list.
     */
    public static List<CityBean> getList(String json) {
        JSONArray data = JSON.parseObject(json).getJSONArray("data");
        List<CityBean> list = new ArrayList<CityBean>();
        if (data != null) {
            list.addAll(data.toJavaList(CityBean.class));
        }
        return list;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
