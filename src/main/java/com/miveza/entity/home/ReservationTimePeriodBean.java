package com.miveza.entity.home;

import java.util.List;

/**
 * One day of a store's reservation calendar: its title, the day as Unix seconds (date_sub_title)
 * and its time periods. select marks the day chosen on the phone.
 */
public class ReservationTimePeriodBean {

    private String date_main_title;
    private int date_sub_title;
    private List<PeriodsBean> periods;
    private boolean select;

    public String getDate_main_title() {
        return date_main_title;
    }

    public void setDate_main_title(String date_main_title) {
        this.date_main_title = date_main_title;
    }

    public int getDate_sub_title() {
        return date_sub_title;
    }

    public void setDate_sub_title(int date_sub_title) {
        this.date_sub_title = date_sub_title;
    }

    public List<PeriodsBean> getPeriods() {
        return periods;
    }

    public void setPeriods(List<PeriodsBean> periods) {
        this.periods = periods;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * One time period of a day. isReservation 1 is bookable; isReservation 0 with isSelfBath 1 is
     * a self-service period. select marks the period chosen on the phone.
     */
    public static class PeriodsBean {

        private String startTime;
        private String endTime;
        private int isReservation;
        private int isSelfBath;
        private boolean select;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getIsReservation() {
            return isReservation;
        }

        public void setIsReservation(int isReservation) {
            this.isReservation = isReservation;
        }

        public int getIsSelfBath() {
            return isSelfBath;
        }

        public void setIsSelfBath(int isSelfBath) {
            this.isSelfBath = isSelfBath;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
