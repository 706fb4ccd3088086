/*
 * Holds one store review as plain fields with a getter and a setter each, plus a nested holder for
 * each like; nothing is checked or derived here, so any field that is never set keeps the Java
 * default of 0 or null.
 */
package com.miveza.entity.store;

import java.util.List;

/**
 * One review of a store. createTime is in Unix seconds; thumbsList holds the users who liked it.
 */
public class StoreCommentsBean {

    private int id;
    private String nickname;
    private String avatar;
    private String paramContent;
    private long createTime;
    private int storeScore;
    /**
     * Stays null until setThumbsList runs, so any code that reads the likes must check for null
     * before looping or taking a size.
     */
    private List<ThumbsListBean> thumbsList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getParamContent() {
        return paramContent;
    }

    public void setParamContent(String paramContent) {
        this.paramContent = paramContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStoreScore() {
        return storeScore;
    }

    public void setStoreScore(int storeScore) {
        this.storeScore = storeScore;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * this bean.
     */
    public List<ThumbsListBean> getThumbsList() {
        return thumbsList;
    }

    /**
     * Keeps the caller's list reference as given, and keeps null too.
     */
    public void setThumbsList(List<ThumbsListBean> thumbsList) {
        this.thumbsList = thumbsList;
    }

    /**
     * One like: the user who gave it.
     */
    public static class ThumbsListBean {

        /**
         * Defaults to 0 when it is never set.
         */
        private int userID;

        public int getUserID() {
            return userID;
        }

        public void setUserID(int userID) {
            this.userID = userID;
        }
    }
}
