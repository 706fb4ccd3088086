package com.miveza.entity;

/**
 * One ad row: the drawable resource that AdBeanAdapter sets as the row image's background.
 */
public class AdBean {

    private int resourcesId;

    public int getResourcesId() {
        return resourcesId;
    }

    public void setResourcesId(int resourcesId) {
        this.resourcesId = resourcesId;
    }
}
