package com.miveza.entity.home;

/**
 * One store where an order can be picked up.
 */
public class ReceiveStoreBean {

    private int id;
    private String storeName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
