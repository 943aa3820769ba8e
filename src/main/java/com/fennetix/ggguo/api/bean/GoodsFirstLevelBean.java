/*
 * Holds a category's code and display name; GoodsSecondLevelBean extends it without changes, so
 * both category levels share this shape.
 */
package com.fennetix.ggguo.api.bean;

/**
 * 商品一级分类
 */
public class GoodsFirstLevelBean {
    // 分类编码
    private String typeCode;
    // 分类名称
    private String typeName;

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }
}
