package com.miveza.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import java.util.ArrayList;
import java.util.List;

/**
 * One banner of banner/getbanner. keywords says what a tap opens: "webpage" opens clickurl,
 * "goodsdetail", "goodsgroupdetail" and "goodsseconddetail" open the goods msgid. logourl is the
 * image path as sent; callers put AppConfig.Image_URL in front.
 */
public class Banner {

    private String msgid;
    private String name;
    private String keywords;
    private String clickurl;
    private String logourl;

    /**
     * The banners under "data" of a whole reply. No "data" gives an empty list.
     */
    public static List<Banner> getList(String json) {
        JSONArray data = JSON.parseObject(json).getJSONArray("data");
        List<Banner> list = new ArrayList<Banner>();
        if (data != null) {
            list.addAll(data.toJavaList(Banner.class));
        }
        return list;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getClickurl() {
        return clickurl;
    }

    public void setClickurl(String clickurl) {
        this.clickurl = clickurl;
    }

    public String getLogourl() {
        return logourl;
    }

    public void setLogourl(String logourl) {
        this.logourl = logourl;
    }
}
