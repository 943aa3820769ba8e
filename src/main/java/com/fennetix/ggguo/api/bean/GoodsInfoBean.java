/*
 * Carries one product's display and ordering data: identity, images, descriptions, dates, stock
 * counts, prices and weights. Text values, prices and dates included, are kept as strings exactly
 * as received. Counts are ints that stay 0 until set. The class has only unchecked getters and
 * setters and implements Serializable, so a whole instance can be passed as an Intent or Bundle
 * extra.
 */
package com.fennetix.ggguo.api.bean;

import java.io.Serializable;

/**
 * 提交订单的展示信息
 */
public class GoodsInfoBean implements Serializable {
    // 商品id
    private String id;// "ECB7EA416ED611E7BCF0246E966A1628",
    // 商品编号
    private String goodsCode;// "GGGUO90C418145",
    // 商品名称
    private String goodsName;// "美国大樱桃",
    // 商品logo
    private String goodsLogo;// "627a1691ea9bed608c51b8c1fadf24eb.png",
    // 商品图片
    private String goodsPics;// "800d6efa9c5cf3ffc3a259bd1f7f5d3d.png,b967befbe5fbdfdd9ff567a18bb9ec67.png",
    // 商品详情介绍
    private String goodsContext;// "手机详情",
    // 商品规格
    private String goodsShows;// "大樱桃的味道",
    // 原产地
    private String planOfOrigin;// "美国",
    // 商品类别
    private String goodTypes;// "食品,小吃,水果",
    // 商品上架时间
    private String onTime;// "2017-11-06 22:23:01",
    // 商品下架时间
    private String offTime;// "2017-11-09 22:23:01",
    // 创建的时间
    private String createTime;// "2017-11-06 17:03:16",
    // 商品排序
    private int orderNo;// 20,
    // 商品当前的状态
    private int status;// 1,---1是正常，6是测试
    // 商品当前库存的总量是多少
    private int initNum;// 1000,
    // 商品当前库存的剩下的量是多少
    private int surplusNum;// 995,
    // 商品当前已经售出的数量
    private int saleNum;// 5,
    // 采购的网站
    private String websiteNode;
    // 采购网站的名称
    private String websiteName;
    // 这个商品的全部数量 --- 数量格式为： 5斤/包
    private String goodsWholeCount;// "40斤大樱桃盒"
    // GGGUO的小批量价格
    private String ggguoPrice;// "45.00",
    // 价格单位
    private String priceUnit;//"元/件",
    //GGGUO的大批量价格(大单价)---如果没有大批量， 那么这个字段为空
    private String wholeGgguoPrice;// "40",
    //大批量的规格数量
    private String wholePriceSize;// "1000",
    // 本产品价格的描述
    private String priceDesc;
    // 本产品的大小规格描述
    private String sizeDesc;
    // 单颗重量
    // 这里是坚果的单颗重量
    private String singleNutWeight;// "40-50g/颗"，
    // 个数
    private String goodsGe;// "8-12",
    // 毛重
    private String roughWeight;// "350g",
    // 净重
    private String netWeight;// "150g",
    // 最大购买的数量
    private int maxCount;
    // 最小购买的数量
    private int buyCount;
    /**
     * Stored and returned unchanged; no other member of this class reads it.
     */
    private String outPeel;
    // 坚果单双个数单位
    private String goodsGeUnit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * goodsCode is a separate text code from id, and neither is checked for format here.
     */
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

    /**
     * Returns the raw value, which in the sample is several file names joined by commas; splitting
     * it into separate images is up to the caller.
     */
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

    /**
     * Also a comma-joined list in the sample, returned without splitting.
     */
    public String getGoodTypes() {
        return goodTypes;
    }

    public void setGoodTypes(String goodTypes) {
        this.goodTypes = goodTypes;
    }

    /**
     * onTime, offTime and createTime are text in date-time form. Nothing here parses or compares
     * them, so ordering checks belong to callers.
     */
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

    /**
     * A sort key as given; nothing in this class orders instances by it.
     */
    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Any int is stored, and 0 also appears when the field was never set.
     */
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

    /**
     * Nothing keeps the stock fields in step. In the sample, initNum 1000 minus saleNum 5 gives
     * surplusNum 995, a relation the setters do not enforce.
     */
    public int getSurplusNum() {
        return surplusNum;
    }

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

    /**
     * Free text with its unit inside, not a number to parse.
     */
    public String getGoodsWholeCount() {
        return goodsWholeCount;
    }

    public void setGoodsWholeCount(String goodsWholeCount) {
        this.goodsWholeCount = goodsWholeCount;
    }

    /**
     * Small-batch price as text. A caller computing totals parses it first, so 45.00 times 3 gives
     * 135.00.
     */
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

    /**
     * Pairs with wholePriceSize, the bulk quantity; both are text and neither is parsed here.
     */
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

    /**
     * This weight and roughWeight and netWeight hold ranges or amounts with units as text, so they
     * are for display rather than arithmetic.
     */
    public String getSingleNutWeight() {
        return singleNutWeight;
    }

    public void setSingleNutWeight(String singleNutWeight) {
        this.singleNutWeight = singleNutWeight;
    }

    /**
     * A count range as text, as in the sample, with its unit kept separately in goodsGeUnit.
     */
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

    public String getNetWeight() {
        return netWeight;
    }

    public void setNetWeight(String netWeight) {
        this.netWeight = netWeight;
    }

    /**
     * maxCount and buyCount bound the quantity a buyer may pick. They are stored as given, with no
     * check that buyCount does not exceed maxCount.
     */
    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }
}
