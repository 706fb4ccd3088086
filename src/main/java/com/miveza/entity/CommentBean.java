/*
 * A bean for one review, filled by fastjson from the "data" array of a reply. All fields are
 * Strings, so createtime and the image lists stay as the text sent, and the screens split or
 * format them.
 */
package com.miveza.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import java.util.ArrayList;
import java.util.List;

/**
 * One goods review of Comments/getComments and Comments/myComments. images and reply_images hold
 * image paths joined by "_".
 */
public class CommentBean {

    /**
     * Field names match the JSON member names, since fastjson binds by setter name.
     */
    private String nickname;
    private String headimgurl;
    private String content;
    private String images;
    private String reply_images;
    private String createtime;

    /**
     * The reviews under "data" of a whole reply. No "data" gives an empty list.
     */
    public static List<CommentBean> getList(String json) {
        // getJSONArray gives null when the reply has no "data" member, which the next check
        // catches.
        JSONArray data = JSON.parseObject(json).getJSONArray("data");
        List<CommentBean> list = new ArrayList<CommentBean>();
        if (data != null) {
            // Each array element becomes one bean. Members without a matching setter are skipped.
            list.addAll(data.toJavaList(CommentBean.class));
        }
        // Always a new list, possibly empty, never null.
        return list;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getReply_images() {
        return reply_images;
    }

    public void setReply_images(String reply_images) {
        this.reply_images = reply_images;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
