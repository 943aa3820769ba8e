/*
 * One order summary as listed; OrderDetailInfo extends it, so these fields are also present on
 * detail responses. orderStatus and isGoToPay are ints, and the other fields are strings.
 */
package com.fennetix.ggguo.api.bean;

/**
 * 订单列表
 */
public class OrderListInfo {
    // 订单id
    private String id;
    // 订单编号
    private String orderCode;
    // 订单状态：1待发货，2已配送，3待付款，4已完成，-1已取消
    private int orderStatus;
    // 下单时间
    private String createTime;
    // 商品件数
    private String containGoodsNum;
    // 商品金额
    private String goodsMoney;
    // 商品logo，用@分隔
    private String orderLogo;
    // 应付金额
    private String shouldPayMoney;
    // 实付金额
    private String realPayMoney;
    // 1是已绑定优惠券
    private int isGoToPay;
    // 优惠券id
    private String couponId;
    // 优惠券金额
    private String couponMoney;

    public String getId() {
        return id;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public int getOrderStatus() {
        // Compare against the listed codes one at a time, because they are not in workflow order:
        // 3, awaiting payment, comes after 2, delivered.
        return orderStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContainGoodsNum() {
        return containGoodsNum;
    }

    public String getGoodsMoney() {
        return goodsMoney;
    }

    /**
     * Several image addresses are packed into this one string; splitting on "@" separates them, so
     * a@b gives two entries.
     */
    public String getOrderLogo() {
        return orderLogo;
    }

    public String getShouldPayMoney() {
        return shouldPayMoney;
    }

    public String getRealPayMoney() {
        return realPayMoney;
    }

    /**
     * Only 1 means a coupon is bound, and it pairs with getCouponId and getCouponMoney.
     */
    public int getIsGoToPay() {
        return isGoToPay;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponMoney() {
        return couponMoney;
    }
}
