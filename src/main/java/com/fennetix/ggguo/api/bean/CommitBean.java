/*
 * Holds one cart item for order submission: id, name, images, units and prices as strings, plus
 * counts as ints. It has only field accessors. Unlike GoodsInfoBean, it does not implement
 * Serializable, so it cannot go into an Intent as a Serializable extra.
 */
package com.fennetix.ggguo.api.bean;

/**
 * 提交订单的bean
 */
public class CommitBean {
    private String goodsId;
    private String goodsName;
    private String goodsLogo;
    private String goodsPics;
    private String priceDesc;
    private String littleUnit;
    private String bigUnit;
    /**
     * Prices stay strings, so callers parse them before any arithmetic.
     */
    private String littlePrice;
    private String bigPrice;

    // 购物车里选中商品数量 ---而且应该是大批量那个数量  ----如果是小数量，那么应该传0
    private int count;
    // 最大购买数量---这里是最大大批量的购买数量，若大批量没有，那就是小批量的购买数量
    private int maxBuyCount;
    // 销量
    private int saleNum;
    // 初始化数量，库存数量
    private int initNum;
    // 购买数量是大批量还是小批量， 1-大批量，2-小批量
    private int isChoose;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsLogo() {
        return goodsLogo;
    }

    public void setGoodsLogo(String goodsLogo) {
        this.goodsLogo = goodsLogo;
    }

    public String getGoodsPics() {
        return goodsPics;
    }

    public void setGoodsPics(String goodsPics) {
        this.goodsPics = goodsPics;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public String getLittleUnit() {
        return littleUnit;
    }

    public void setLittleUnit(String littleUnit) {
        this.littleUnit = littleUnit;
    }

    public String getBigUnit() {
        return bigUnit;
    }

    public void setBigUnit(String bigUnit) {
        this.bigUnit = bigUnit;
    }

    public String getLittlePrice() {
        return littlePrice;
    }

    public void setLittlePrice(String littlePrice) {
        this.littlePrice = littlePrice;
    }

    public String getBigPrice() {
        return bigPrice;
    }

    public void setBigPrice(String bigPrice) {
        this.bigPrice = bigPrice;
    }

    public int getCount() {
        return count;
    }

    /**
     * No check here against maxBuyCount or initNum; bounds are left to callers.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getMaxBuyCount() {
        return maxBuyCount;
    }

    /**
     * Stores the cap as given; an instance that was never set reads 0.
     */
    public void setMaxBuyCount(int maxBuyCount) {
        this.maxBuyCount = maxBuyCount;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }

    /**
     * saleNum and initNum are copied in as given, and nothing here derives one from the other.
     */
    public int getInitNum() {
        return initNum;
    }

    public void setInitNum(int initNum) {
        this.initNum = initNum;
    }

    /**
     * Any int is accepted. Values other than 1 and 2, including the default 0 before a set, match
     * neither batch.
     */
    public int getIsChoose() {
        return isChoose;
    }

    public void setIsChoose(int isChoose) {
        this.isChoose = isChoose;
    }
}
