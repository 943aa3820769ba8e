/*
 * Holds a message-read value and a coupon count as ints, each exposed through a getter and setter
 * pair.
 */
package com.fennetix.retrofit.bean;

public class MsgAndCouponBean {
    /**
     * A freshly built instance reads 0 and 1 until set.
     */
    private int messageIsRead = 0;
    private int couponCount = 1;

    public MsgAndCouponBean() {
        super();
    }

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
