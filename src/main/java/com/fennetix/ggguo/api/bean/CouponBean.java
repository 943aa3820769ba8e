/*
 * A read-only coupon record. Amounts and the end time stay as the strings received, so they
 * display directly but must be parsed before any arithmetic.
 */
package com.fennetix.ggguo.api.bean;

/**
 * 优惠券
 */
public class CouponBean {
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
    // 状态，"0"是未激活
    private String status;

    public int getId() {
        return id;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getLeastOrderMoney() {
        return leastOrderMoney;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStatus() {
        // The status is a String, so compare it with "0" using equals rather than as an int.
        return status;
    }
}
