/*
 * Holds one team member's profile and order totals as plain fields with getters and setters, and
 * does no checking.
 */
package com.miveza.entity.user;

/**
 * One member of my team with the number and total of the orders they brought.
 */
public class TeamMemberBean {

    private String avatar;
    private String nickname;
    private String mobile;
    private int level;
    /**
     * totalNumber is an int count and totalPrice a double sum; both default to 0 when unset, and
     * the double can carry binary rounding when it is shown or compared.
     */
    private int totalNumber;
    private double totalPrice;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
