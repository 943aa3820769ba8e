/*
 * Holds one delivery address as parsed from the server. It is Serializable, so it can travel in an
 * Intent or Bundle between screens. The city, county and street names are kept beside street, the
 * street code, and allAddr holds the full address text. The coordinates are strings and need
 * parsing before any numeric use.
 */
package com.fennetix.ggguo.api.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressBean implements Serializable {
    // 地址id
    private String id;
    // 收货人
    private String receiverName;
    // 收货人手机号
    private String receiverMobile;
    // 收货时间段，如 07:00-07:30
    private String receiverTime;
    // 街道编码
    private String street;
    // 市
    private String cityName;
    // 区
    private String countyName;
    // 街道
    private String streetName;
    // 详细地址
    private String address;
    // 完整地址
    private String allAddr;
    // 经度
    private String longitude;
    // 纬度
    private String latitude;
    // 是否默认地址，1是默认
    private int isDefault;

    public String getId() {
        return id;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    /**
     * The time range is kept as a single string and is never split into a start and an end.
     */
    public String getReceiverTime() {
        return receiverTime;
    }

    /**
     * This is the code, while getStreetName returns the display name for the same street.
     */
    public String getStreet() {
        return street;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getAddress() {
        return address;
    }

    public String getAllAddr() {
        return allAddr;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public int getIsDefault() {
        // Any value other than 1 means not default, including 0, which an unset int field keeps.
        return isDefault;
    }
}
