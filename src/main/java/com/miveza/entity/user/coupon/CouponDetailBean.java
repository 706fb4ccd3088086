/*
 * Holds one coupon's detail as plain fields with getters and setters, and is Serializable so that
 * it can travel whole inside an Intent.
 */
package com.miveza.entity.user.coupon;

import java.io.Serializable;

/**
 * One coupon's detail. couponNo is what its QR code shows; startDate and endDate are in Unix
 * seconds; status 0 is unused, 1 used. It is handed to UseCouponActivity as a Serializable extra.
 */
public class CouponDetailBean implements Serializable {

    /**
     * Every field is a String, long or int, all of them serializable, so the whole bean
     * serializes. No serialVersionUID is declared, so the JVM derives one from the class shape,
     * and adding or removing a field changes it.
     */
    private String title;
    private String couponNo;
    private String couponName;
    private String couponDescription;
    private String couponIcon;
    private long startDate;
    private long endDate;
    /**
     * Here 0 is unused and 1 is used, while in CouponBean 1 is used and 2 is expired, so status
     * values from the two beans must not be mixed.
     */
    private int status;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponDescription() {
        return couponDescription;
    }

    public void setCouponDescription(String couponDescription) {
        this.couponDescription = couponDescription;
    }

    public String getCouponIcon() {
        return couponIcon;
    }

    public void setCouponIcon(String couponIcon) {
        this.couponIcon = couponIcon;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
