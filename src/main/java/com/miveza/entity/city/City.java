package com.miveza.entity.city;

import java.io.Serializable;

/**
 * One city of City/getCityCodes, also stored in the local city table. area is the name shown,
 * pinyin sorts and indexes the list, citycode asks for the city's goods and stores. It is handed
 * back from SelectCityActivity as a Serializable extra.
 */
public class City implements Serializable {

    private String province;
    private String city;
    private String area;
    private String pinyin;
    private String citycode;

    public City() {
    }

    public City(String province, String city, String area, String pinyin, String citycode) {
        this.province = province;
        this.city = city;
        this.area = area;
        this.pinyin = pinyin;
        this.citycode = citycode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }
}
