/*
 * A bean for one community post or goods material, filled by fastjson from the "data" array of a
 * reply. Every field is a String, so the like count, time and ids stay as sent text. The screens
 * parse fabulous_number before doing arithmetic on it and split images on "_" themselves.
 */
package com.miveza.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import java.util.ArrayList;
import java.util.List;

/**
 * One community post or goods material of Comments/goodsComments. images holds image paths joined
 * by "_"; fabulous_number is the like count.
 */
public class CommentBean1 {

    /**
     * Field names match the JSON member names, since fastjson binds them through the setters.
     */
    private String id;
    private String type;
    private String nickname;
    private String avatar;
    private String title;
    private String content;
    private String images;
    private String createtime;
    /**
     * Links the post to a goods item; it can be used as the id when opening that goods.
     */
    private String goodsid;
    /**
     * Kept as text, so a missing or non-numeric count stays as sent instead of failing the parse.
     */
    private String fabulous_number;

    /**
     * The posts under "data" of a whole reply. No "data" gives an empty list.
     */
    public static List<CommentBean1> getList(String json) {
        // getJSONArray gives null when the reply has no "data" member, which the next check
        // catches.
        JSONArray data = JSON.parseObject(json).getJSONArray("data");
        List<CommentBean1> list = new ArrayList<CommentBean1>();
        if (data != null) {
            // Each array element becomes one bean. Members without a matching setter are skipped.
            list.addAll(data.toJavaList(CommentBean1.class));
        }
        // Always a new list, possibly empty, never null.
        return list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getFabulous_number() {
        return fabulous_number;
    }

    public void setFabulous_number(String fabulous_number) {
        this.fabulous_number = fabulous_number;
    }
}
