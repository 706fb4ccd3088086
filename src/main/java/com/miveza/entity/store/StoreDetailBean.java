/*
 * Holds one store's display details as plain string fields plus a latitude and longitude pair;
 * each field has only a getter and a setter, and nothing is parsed, split or checked here.
 */
package com.miveza.entity.store;

/**
 * One store's detail. rotatingPicture holds image paths joined by ",".
 */
public class StoreDetailBean {

    private String storeName;
    private String storeAddress;
    private String storeImg;
    private String phone;
    private String businessDay;
    private String storeNotice;
    /**
     * Splitting "a.jpg,b.jpg" on "," gives two paths; in Java "".split(",") gives one empty string
     * rather than an empty array, and split on a null value throws, so callers must check for both
     * first.
     */
    private String rotatingPicture;
    /**
     * Both coordinates are primitive doubles that default to 0.0 when unset, so a store with no
     * location cannot be told apart from the real point at 0,0.
     */
    private double latitude;
    private double longitude;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getStoreImg() {
        return storeImg;
    }

    public void setStoreImg(String storeImg) {
        this.storeImg = storeImg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBusinessDay() {
        return businessDay;
    }

    public void setBusinessDay(String businessDay) {
        this.businessDay = businessDay;
    }

    public String getStoreNotice() {
        return storeNotice;
    }

    public void setStoreNotice(String storeNotice) {
        this.storeNotice = storeNotice;
    }

    public String getRotatingPicture() {
        return rotatingPicture;
    }

    public void setRotatingPicture(String rotatingPicture) {
        this.rotatingPicture = rotatingPicture;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
