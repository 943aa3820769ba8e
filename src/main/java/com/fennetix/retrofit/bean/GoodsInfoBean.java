/*
 * Carries one goods record as a mutable, Java-serializable bag of values: identity and display
 * text, listing and creation times, stock and sales counts, site fields, several price and size
 * descriptions, weights, and a purchase cap with a current buy count. Every accessor reads or
 * writes its field directly, so the bean holds no derived state and keeps no relation between
 * fields. All fields are String or int, so serializing an instance needs nothing beyond this
 * class.
 */
package com.fennetix.retrofit.bean;

import java.io.Serializable;

public class GoodsInfoBean implements Serializable {
    /**
     * Identity fields are plain strings; nothing here checks that id or goodsCode are unique or
     * non-null.
     */
    private String id;
    private String goodsCode;
    private String goodsName;
    private String goodsLogo;
    private String goodsPics;
    private String goodsContext;
    private String goodsShows;
    private String planOfOrigin;
    private String goodTypes;
    /**
     * Times are stored as text, not parsed, so comparing onTime with offTime or ordering by
     * createTime is left to callers and depends on the string format they receive.
     */
    private String onTime;
    private String offTime;
    private String createTime;
    /**
     * orderNo and status default to 0 when never set; this class gives no meaning to any
     * particular status value.
     */
    private int orderNo;
    private int status;
    /**
     * The stock counters are independent: setting saleNum does not change surplusNum, so with
     * initNum 100 and saleNum 30, surplusNum still reads whatever was last set, not 70.
     */
    private int initNum;
    private int surplusNum;
    private int saleNum;
    private String websiteNode;
    private String websiteName;
    /**
     * Unlike the int counters above, this count is a string, so it needs parsing before use in
     * arithmetic.
     */
    private String goodsWholeCount;
    /**
     * Price fields are strings kept as given; any total, such as a price times buyCount, must be
     * computed by the caller after parsing.
     */
    private String ggguoPrice;
    private String priceUnit;
    private String wholeGgguoPrice;
    private String wholePriceSize;
    private String priceDesc;
    private String sizeDesc;//大小描述
    private String outPeel;
    private String singleNutWeight;//单个果仁克数
    private String goodsGe;//商品数量
    private String goodsGeUnit;//商品数量单位
    private String roughWeight;//毛重
    private String netWeight;//净重
    private int maxCount;//最大购买数量
    /**
     * buyCount starts at 0 and is changed only through setBuyCount.
     */
    private int buyCount;

    /**
     * Leaves every String field null and every int field 0; getters return these defaults until
     * the matching setter runs.
     */
    public GoodsInfoBean() {
        super();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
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

    public String getGoodsContext() {
        return goodsContext;
    }

    public void setGoodsContext(String goodsContext) {
        this.goodsContext = goodsContext;
    }

    public String getGoodsShows() {
        return goodsShows;
    }

    public void setGoodsShows(String goodsShows) {
        this.goodsShows = goodsShows;
    }

    public String getPlanOfOrigin() {
        return planOfOrigin;
    }

    public void setPlanOfOrigin(String planOfOrigin) {
        this.planOfOrigin = planOfOrigin;
    }

    public String getGoodTypes() {
        return goodTypes;
    }

    public void setGoodTypes(String goodTypes) {
        this.goodTypes = goodTypes;
    }

    public String getOnTime() {
        return onTime;
    }

    public void setOnTime(String onTime) {
        this.onTime = onTime;
    }

    public String getOffTime() {
        return offTime;
    }

    public void setOffTime(String offTime) {
        this.offTime = offTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getInitNum() {
        return initNum;
    }

    public void setInitNum(int initNum) {
        this.initNum = initNum;
    }

    public int getSurplusNum() {
        return surplusNum;
    }

    /**
     * Negative values are accepted as they are; no range check is made.
     */
    public void setSurplusNum(int surplusNum) {
        this.surplusNum = surplusNum;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }

    public String getWebsiteNode() {
        return websiteNode;
    }

    public void setWebsiteNode(String websiteNode) {
        this.websiteNode = websiteNode;
    }

    public String getWebsiteName() {
        return websiteName;
    }

    public void setWebsiteName(String websiteName) {
        this.websiteName = websiteName;
    }

    public String getGoodsWholeCount() {
        return goodsWholeCount;
    }

    public void setGoodsWholeCount(String goodsWholeCount) {
        this.goodsWholeCount = goodsWholeCount;
    }

    public String getGgguoPrice() {
        return ggguoPrice;
    }

    public void setGgguoPrice(String ggguoPrice) {
        this.ggguoPrice = ggguoPrice;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getWholeGgguoPrice() {
        return wholeGgguoPrice;
    }

    public void setWholeGgguoPrice(String wholeGgguoPrice) {
        this.wholeGgguoPrice = wholeGgguoPrice;
    }

    public String getWholePriceSize() {
        return wholePriceSize;
    }

    public void setWholePriceSize(String wholePriceSize) {
        this.wholePriceSize = wholePriceSize;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public String getSizeDesc() {
        return sizeDesc;
    }

    public void setSizeDesc(String sizeDesc) {
        this.sizeDesc = sizeDesc;
    }

    public String getOutPeel() {
        return outPeel;
    }

    public void setOutPeel(String outPeel) {
        this.outPeel = outPeel;
    }

    public String getSingleNutWeight() {
        return singleNutWeight;
    }

    public void setSingleNutWeight(String singleNutWeight) {
        this.singleNutWeight = singleNutWeight;
    }

    public String getGoodsGe() {
        return goodsGe;
    }

    public void setGoodsGe(String goodsGe) {
        this.goodsGe = goodsGe;
    }

    public String getGoodsGeUnit() {
        return goodsGeUnit;
    }

    public void setGoodsGeUnit(String goodsGeUnit) {
        this.goodsGeUnit = goodsGeUnit;
    }

    public String getRoughWeight() {
        return roughWeight;
    }

    public void setRoughWeight(String roughWeight) {
        this.roughWeight = roughWeight;
    }

    /**
     * netWeight and roughWeight are separate strings, and nothing checks that the net weight does
     * not exceed the rough weight.
     */
    public String getNetWeight() {
        return netWeight;
    }

    public void setNetWeight(String netWeight) {
        this.netWeight = netWeight;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getBuyCount() {
        return buyCount;
    }

    /**
     * No clamping against maxCount: with maxCount 2, setBuyCount(5) stores 5 and getBuyCount then
     * returns 5.
     */
    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }
}
