package com.fennetix.ggguo.api.bean;

/**
 * 商品二级分类
 */
public class GoodsSecondLevelBean extends GoodsFirstLevelBean {
}
