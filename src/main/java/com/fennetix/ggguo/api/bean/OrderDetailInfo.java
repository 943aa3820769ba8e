/*
 * An order list record extended with the delivery contact, timing and payment details, the money
 * adjustments, and each ordered line. Nearly every money, time and code field is a String, so
 * values display as received and must be parsed before any arithmetic. Each line pairs what was
 * ordered (price, size and buyCount) with the "after" price, size and money that the field notes
 * mark as actual.
 */
package com.fennetix.ggguo.api.bean;

import java.util.List;

/**
 * 订单详情：列表中的订单加上收货、付款信息和订单商品
 */
public class OrderDetailInfo extends OrderListInfo {
    // 收货人
    private String customName;
    // 收货人手机号
    private String customMobile;
    // 收货地址
    private String receiveAddress;
    // 收货时间段
    private String customDispatchTime;
    // 配送时间
    private String readyGoodsTime;
    // 付款时间
    private String payTime;
    // 付款方式：1微信，2支付宝，3现金
    private String payMethod;
    // 多退少补金额
    private String updateSomeMoney;
    // 优惠金额
    private String goodsDiscountMoney;
    // 邮费
    private String postFree;
    // 订单商品
    private List<OrderDetailListBean> orderDetailList;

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

    /**
     * This is the delivery time, separate from getCustomDispatchTime, which is the receiving time
     * slot the customer chose.
     */
    public String getReadyGoodsTime() {
        return readyGoodsTime;
    }

    public String getPayTime() {
        return payTime;
    }

    /**
     * This is a String code, so compare it with "1", "2" or "3" using equals.
     */
    public String getPayMethod() {
        return payMethod;
    }

    /**
     * Held as text, so any sign or decimal places come through exactly as the server sent them.
     */
    public String getUpdateSomeMoney() {
        return updateSomeMoney;
    }

    public String getGoodsDiscountMoney() {
        return goodsDiscountMoney;
    }

    /**
     * Like the other money fields, this is text and needs parsing before it can be added to any
     * total.
     */
    public String getPostFree() {
        return postFree;
    }

    public List<OrderDetailListBean> getOrderDetailList() {
        // This list is not on OrderListInfo, so only detail responses carry order lines.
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

        /**
         * This is the ordered-side price; compare it with getAfterWholePriceUnit to see how the
         * actual price differs.
         */
        public String getWholeGgguoPrice() {
            return wholeGgguoPrice;
        }

        public String getWholePriceSize() {
            return wholePriceSize;
        }

        /**
         * This is the only int on the line, while the actual quantity in getAfterWholePriceSize is
         * text, so one must be converted before the two can be compared.
         */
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

        /**
         * This is the actual line total as text; the field notes give no rule for deriving it from
         * the other fields.
         */
        public String getAfterCostMoney() {
            return afterCostMoney;
        }
    }
}
