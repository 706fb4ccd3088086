/*
 * Holds one coupon of a coupon list as plain fields with getters and setters; the dates and status
 * are bare numbers, and nothing is checked or derived here.
 */
package com.miveza.entity.user.coupon;

/**
 * One coupon of my coupon lists. startDate and endDate are in Unix seconds; status 1 is used, 2
 * expired.
 */
public class CouponBean {

    private String couponNo;
    private String couponName;
    private String couponDescription;
    private String couponIcon;
    private String backgroundImg;
    private String invalidIcon;
    /**
     * startDate and endDate are in seconds, so compare them with System.currentTimeMillis() / 1000
     * rather than with raw milliseconds.
     */
    private long startDate;
    private long endDate;
    /**
     * An unset bean has the default 0, which is neither used nor expired; only 1 and 2 carry a
     * meaning. In CouponDetailBean the codes differ, and there 1 is used and 0 is unused.
     */
    private int status;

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

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getInvalidIcon() {
        return invalidIcon;
    }

    public void setInvalidIcon(String invalidIcon) {
        this.invalidIcon = invalidIcon;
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
