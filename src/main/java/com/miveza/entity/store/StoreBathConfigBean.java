/*
 * Holds an int dvanceReminderTime and a storeIcon string, each behind a plain getter and setter;
 * the int is 0 and the string null until set.
 */
package com.miveza.entity.store;

public class StoreBathConfigBean {
    private int dvanceReminderTime;
    private String storeIcon;

    public String getStoreIcon() {
        return storeIcon;
    }

    public void setStoreIcon(String storeIcon) {
        this.storeIcon = storeIcon;
    }

    public int getDvanceReminderTime() {
        return dvanceReminderTime;
    }

    public void setDvanceReminderTime(int dvanceReminderTime) {
        this.dvanceReminderTime = dvanceReminderTime;
    }
}
