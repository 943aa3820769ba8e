/*
 * Holds an unread-message flag and a coupon count with plain accessors; before any setter runs,
 * messageIsRead is 0 and couponCount is 1 from their initializers.
 */
package com.fennetix.ggguo.api.bean;

/**
 * 优惠券数量和消息的bean
 */
public class MsgAndCouponBean {
    private int messageIsRead = 0; // 1是有未读消息，0是没有未读消息
    private int couponCount = 1; // 优惠券数量  ---这个字段是不可信的，不可信的，别用

    public int getMessageIsRead() {
        return messageIsRead;
    }

    public void setMessageIsRead(int messageIsRead) {
        this.messageIsRead = messageIsRead;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }
}
