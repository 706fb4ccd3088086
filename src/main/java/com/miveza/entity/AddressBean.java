/*
 * A plain bean for one delivery address, filled by fastjson from JSON text through its setters and
 * read back through its getters. Each place is held as a name with its id: province and
 * provinceid, city and cityid, area and areaid. getAdress turns one JSON object text into a bean.
 */
package com.miveza.entity;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * One delivery address as Address/getAddressList sends it. It travels between the address screens
 * as a Serializable extra. isdefault is 1 for the default address, 0 otherwise.
 */
public class AddressBean implements Serializable {

    /**
     * Field names match the JSON member names, which fastjson binds by setter name, so renaming a
     * setter changes which member fills it.
     */
    private String id;
    private String realname;
    private String mobile;
    private String province;
    private String provinceid;
    private String city;
    private String cityid;
    private String area;
    private String areaid;
    private String address;
    /**
     * Only String and int fields are held, so the whole bean serializes as an extra. A new field
     * must be serializable too, or passing the bean fails.
     */
    private int isdefault;

    /**
     * The address in a JSON object text, e.g. the "address" member of an order.
     */
    public static AddressBean getAdress(String json) {
        // Parses one object, not an array. Members without a matching setter are skipped.
        return JSON.parseObject(json, AddressBean.class);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }
}
