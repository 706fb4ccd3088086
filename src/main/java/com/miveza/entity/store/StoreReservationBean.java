/*
 * Carries one bath entry with its store id, name, icon, remarks, time, score and a main icon, each
 * behind a plain getter and setter.
 */
package com.miveza.entity.store;

import java.io.Serializable;

/**
 * Serializable lets the bean go through Java serialization. No serialVersionUID is declared, so
 * the runtime derives one from the class shape, and adding, removing or retyping a field makes
 * earlier serialized copies unreadable.
 */
public class StoreReservationBean implements Serializable{
    private int bathId; // 洗漱ID
    private String bathName;// 洗漱名称
    private String bathIcon;// 洗漱图标
    private String bathRemarks;// 洗漱说明
    private int bathTime;// 洗漱时间
    /**
     * Kept as a String rather than a number, so it is stored and returned as given. Any arithmetic
     * on it needs parsing by the caller.
     */
    private String bathScore;// 积分
    private int storeId;//门店ID
    private String mainIcon;//主题默认图

    public int getBathId() {
        return bathId;
    }

    public void setBathId(int bathId) {
        this.bathId = bathId;
    }

    public String getBathName() {
        return bathName;
    }

    public void setBathName(String bathName) {
        this.bathName = bathName;
    }

    public String getBathIcon() {
        return bathIcon;
    }

    public void setBathIcon(String bathIcon) {
        this.bathIcon = bathIcon;
    }

    public String getBathRemarks() {
        return bathRemarks;
    }

    public void setBathRemarks(String bathRemarks) {
        this.bathRemarks = bathRemarks;
    }

    public int getBathTime() {
        return bathTime;
    }

    public void setBathTime(int bathTime) {
        this.bathTime = bathTime;
    }

    public String getBathScore() {
        return bathScore;
    }

    public void setBathScore(String bathScore) {
        this.bathScore = bathScore;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getMainIcon() {
        return mainIcon;
    }

    public void setMainIcon(String mainIcon) {
        this.mainIcon = mainIcon;
    }
}
