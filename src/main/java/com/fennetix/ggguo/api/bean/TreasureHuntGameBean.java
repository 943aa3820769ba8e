/*
 * Data for the treasure-hunt screen: the game description, the reward coupon (amount, name, days
 * valid and minimum order), and the goods to hunt. Each goods entry has a hunt date and an int
 * status. The amounts and day count stay as strings, so they must be parsed before arithmetic.
 */
package com.fennetix.ggguo.api.bean;

import java.util.List;

/**
 * 寻宝游戏
 */
public class TreasureHuntGameBean {
    // 游戏简介
    private String gameDesc;
    // 奖励优惠券金额
    private String couponMoney;
    // 奖励优惠券名称
    private String couponName;
    // 有效天数
    private String realDays;
    // 最低订单金额
    private String leastOrderMoney;
    // 寻宝商品
    private List<GameGoodsInfo> gameGoodsInfoList;

    public String getGameDesc() {
        return gameDesc;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getCouponName() {
        return couponName;
    }

    /**
     * This is a count of days held as text, not an end date, so working out an expiry needs a
     * start date from elsewhere.
     */
    public String getRealDays() {
        return realDays;
    }

    public String getLeastOrderMoney() {
        return leastOrderMoney;
    }

    public List<GameGoodsInfo> getGameGoodsInfoList() {
        return gameGoodsInfoList;
    }

    /**
     * 寻宝商品
     */
    public static class GameGoodsInfo {
        // 商品id
        private String goodsId;
        // 商品名称
        private String goodsName;
        // 商品logo
        private String goodsLogo;
        // 价格
        private String ggguoPrice;
        // 寻宝日期
        private String gameDate;
        // 状态：2正在寻宝，1寻宝成功，0寻宝失败，-1未开始
        private int status;

        /**
         * This id is a String here, while ComCountBean uses an int goodsId, so it must be
         * converted before reuse.
         */
        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsLogo() {
            return goodsLogo;
        }

        public String getGgguoPrice() {
            return ggguoPrice;
        }

        public String getGameDate() {
            return gameDate;
        }

        /**
         * The codes are not ordered by progress (2 is ongoing and -1 is not started), and an unset
         * int reads 0, which the field note maps to failed.
         */
        public int getStatus() {
            return status;
        }
    }
}
