/*
 * CouponTakeAdapter enables the claim button only while onOff is true, and setOnOff lets the flag
 * be cleared locally.
 */
package com.fennetix.ggguo.api.bean;

/**
 * 领券中心的优惠券
 */
public class CouponTakeBean extends CouponBean {
    // 是否可以领取，领取后为false
    private boolean onOff;

    public boolean isOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }
}
