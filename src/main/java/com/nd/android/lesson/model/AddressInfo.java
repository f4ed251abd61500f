/*
 * Holds one shipping address as six string fields with getters and setters. It is Serializable, as
 * are the order request and the address list that hold it.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

/**
 * 收货地址：收货人、手机号、省市区和详细地址。
 */
public class AddressInfo implements Serializable {

    private String userName;
    private String mobile;
    private String province;
    private String city;
    private String county;
    private String address;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** The address as shown: province, city, county and the detail. */
    public String getDispalyAddress() {
        // Plain concatenation with no separators. Example: "P", "C", "D" and "12 Road" give "PCD12
        // Road". Any null part appears as the text "null".
        return province + city + county + address;
    }
}
