package com.fennetix.ggguo.api.bean;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailInfo {
    // 订单id
    private String id;
    // 订单编号
    private String orderCode;
    // 订单状态：1待发货，2已配送，3待付款，4已完成，-1已取消
    private int orderStatus;
    // 收货人
    private String customName;
    // 收货人手机号
    private String customMobile;
    // 收货地址
    private String receiveAddress;
    // 收货时间段
    private String customDispatchTime;
    // 下单时间
    private String createTime;
    // 配送时间
    private String readyGoodsTime;
    // 付款时间
    private String payTime;
    // 付款方式：1微信，2支付宝，3现金
    private String payMethod;
    // 商品金额
    private String goodsMoney;
    // 应付金额
    private String shouldPayMoney;
    // 实付金额
    private String realPayMoney;
    // 多退少补金额
    private String updateSomeMoney;
    // 优惠金额
    private String goodsDiscountMoney;
    // 邮费
    private String postFree;
    // 优惠券金额
    private String couponMoney;
    // 优惠券id
    private String couponId;
    // 1是已绑定优惠券
    private int isGoToPay;
    // 订单商品
    private List<OrderDetailListBean> orderDetailList;

    public String getId() {
        return id;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getCustomName() {
        return customName;
    }

    public String getCustomMobile() {
        return customMobile;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public String getCustomDispatchTime() {
        return customDispatchTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReadyGoodsTime() {
        return readyGoodsTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getGoodsMoney() {
        return goodsMoney;
    }

    public String getShouldPayMoney() {
        return shouldPayMoney;
    }

    public String getRealPayMoney() {
        return realPayMoney;
    }

    public String getUpdateSomeMoney() {
        return updateSomeMoney;
    }

    public String getGoodsDiscountMoney() {
        return goodsDiscountMoney;
    }

    public String getPostFree() {
        return postFree;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getCouponId() {
        return couponId;
    }

    public int getIsGoToPay() {
        return isGoToPay;
    }

    public List<OrderDetailListBean> getOrderDetailList() {
        return orderDetailList;
    }

    /**
     * 订单商品
     */
    public static class OrderDetailListBean {
        // 商品logo
        private String goodsLogo;
        // 商品名称
        private String goodsName;
        // 大单价
        private String wholeGgguoPrice;
        // 大批量规格
        private String wholePriceSize;
        // 购买数量
        private int buyCount;
        // 价格单位
        private String priceUnit;
        // 实际单价
        private String afterWholePriceUnit;
        // 实际数量
        private String afterWholePriceSize;
        // 实际金额
        private String afterCostMoney;

        public String getGoodsLogo() {
            return goodsLogo;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getWholeGgguoPrice() {
            return wholeGgguoPrice;
        }

        public String getWholePriceSize() {
            return wholePriceSize;
        }

        public int getBuyCount() {
            return buyCount;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public String getAfterWholePriceUnit() {
            return afterWholePriceUnit;
        }

        public String getAfterWholePriceSize() {
            return afterWholePriceSize;
        }

        public String getAfterCostMoney() {
            return afterCostMoney;
        }
    }
}
