/*
 * Holds one entry of the user's reservation list, filled by name from the server's object. It is
 * Serializable, so an instance can travel whole in an Intent extra instead of being rebuilt from
 * its fields.
 */
package com.miveza.entity.store;

import java.io.Serializable;

/**
 * One of my reservations. appointmentStartTime is in Unix seconds; commentId is 0 until it is
 * reviewed. It is handed to the review screen as a Serializable extra.
 */
public class ReservationListBean implements Serializable {

    private String orderNo;
    /**
     * status is an int, so a missing key reads as 0.
     */
    private int status;
    private String bathName;
    private String bathIcon;
    private String storeAddress;
    /**
     * This value is in seconds, so multiply by 1000 before building a java.util.Date; for example,
     * 60 becomes 60000.
     */
    private long appointmentStartTime;
    /**
     * A missing key also leaves commentId at 0, which reads the same as not yet reviewed.
     */
    private int commentId;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public long getAppointmentStartTime() {
        return appointmentStartTime;
    }

    public void setAppointmentStartTime(long appointmentStartTime) {
        this.appointmentStartTime = appointmentStartTime;
    }

    /**
     * Compare this with 0 to decide whether the review step still applies.
     */
    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }
}
