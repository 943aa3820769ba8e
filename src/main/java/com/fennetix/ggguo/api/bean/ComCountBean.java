/*
 * A mutable pair of a goods id and a quantity. Unlike the read-only beans, it has setters so
 * client code can fill it before it is submitted.
 */
package com.fennetix.ggguo.api.bean;

/**
 * 提交的商品id和数量
 */
public class ComCountBean {
    // 商品id
    private int goodsId;
    // 数量
    private int count;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
