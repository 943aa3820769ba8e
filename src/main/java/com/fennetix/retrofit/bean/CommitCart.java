/*
 * Mutable holder for one goods line: identity, display text, two unit and price pairs as strings,
 * and integer counts and a choose flag, all read and written through plain getter and setter pairs
 * with no checks.
 */
package com.fennetix.retrofit.bean;

/**
 * Unlike AddressPostBean and GoodsInfoBean, it does not implement Serializable, so Java object
 * serialization of an instance throws NotSerializableException.
 */
public class CommitCart {
    private String goodsId;
    private String goodsName;
    private String goodsLogo;
    private String goodsPics;
    private String priceDesc;
    private String littleUnit;
    private String bigUnit;
    /**
     * Prices are kept as text, so any arithmetic needs the caller to parse them; a null or
     * non-numeric value is stored as given.
     */
    private String littlePrice;
    private String bigPrice;
    /**
     * The int fields default to 0 until set, and count is never compared with maxBuyCount here, so
     * setCount(5) with maxBuyCount 3 stores 5.
     */
    private int count;
    private int maxBuyCount;
    private int saleNum;
    private int initNum;
    /**
     * Stored as an int rather than a boolean, so any value, not just 0 or 1, is accepted.
     */
    private int isChoose;

    public CommitCart() {
        super();
    }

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

    public void setCount(int count) {
        this.count = count;
    }

    public int getMaxBuyCount() {
        return maxBuyCount;
    }

    public void setMaxBuyCount(int maxBuyCount) {
        this.maxBuyCount = maxBuyCount;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }

    public int getInitNum() {
        return initNum;
    }

    public void setInitNum(int initNum) {
        this.initNum = initNum;
    }

    public int getIsChoose() {
        return isChoose;
    }

    public void setIsChoose(int isChoose) {
        this.isChoose = isChoose;
    }
}
