/*
 * Describes one store: an id, name, rating, activity type with its icon, image, notice text and
 * distance. Each value is kept in a field with a plain getter and setter and no checks.
 */
package com.miveza.entity.store;

public class StoreBean {

    private int storeID;
    private String storeName;
    /**
     * A float with no range check, so any value, including negatives or NaN, is stored. It is 0
     * until set.
     */
    private float starLevel;
    private String activityType;
    private String activityType_icon;
    private String storeImg;
    private String storeNotice;
    /**
     * A double that is 0 until set. The class does no unit conversion or rounding, so callers
     * format it themselves.
     */
    private double distance;

    public int getStoreID() {
        return storeID;
    }

    public void setStoreID(int storeID) {
        this.storeID = storeID;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public float getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(float starLevel) {
        this.starLevel = starLevel;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getActivityType_icon() {
        return activityType_icon;
    }

    public void setActivityType_icon(String activityType_icon) {
        this.activityType_icon = activityType_icon;
    }

    public String getStoreNotice() {
        return storeNotice;
    }

    public void setStoreNotice(String storeNotice) {
        this.storeNotice = storeNotice;
    }

    public String getStoreImg() {
        return storeImg;
    }

    public void setStoreImg(String storeImg) {
        this.storeImg = storeImg;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
