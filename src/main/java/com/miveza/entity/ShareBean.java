package com.miveza.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import java.util.ArrayList;
import java.util.List;

/**
 * One share setting of banner/share, stored under its keywords (e.g. appsharegoodsdetail): the
 * link, title, text and icon a share sends.
 */
public class ShareBean {

    private String keywords;
    private String shareurl;
    private String sharetitle;
    private String sharedescription;
    private String shareicon;

    /**
     * The share settings under "data" of a whole reply. No "data" gives an empty list.
     */
    public static List<ShareBean> getshare(String json) {
        JSONArray data = JSON.parseObject(json).getJSONArray("data");
        List<ShareBean> list = new ArrayList<ShareBean>();
        if (data != null) {
            list.addAll(data.toJavaList(ShareBean.class));
        }
        return list;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getSharedescription() {
        return sharedescription;
    }

    public void setSharedescription(String sharedescription) {
        this.sharedescription = sharedescription;
    }

    public String getShareicon() {
        return shareicon;
    }

    public void setShareicon(String shareicon) {
        this.shareicon = shareicon;
    }
}
