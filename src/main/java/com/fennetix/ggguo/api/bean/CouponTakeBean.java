package com.fennetix.ggguo.api.bean;

/**
 * 领券中心的优惠券
 */
public class CouponTakeBean {
    // 优惠券id
    private int id;
    // 优惠券名称
    private String couponName;
    // 优惠金额
    private String couponMoney;
    // 最低订单金额
    private String leastOrderMoney;
    // 截止时间
    private String endTime;
    // 是否可以领取，领取后为false
    private boolean onOff;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public String getLeastOrderMoney() {
        return leastOrderMoney;
    }

    public void setLeastOrderMoney(String leastOrderMoney) {
        this.leastOrderMoney = leastOrderMoney;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }
}
