package com.fennetix.ggguo.api.bean;

/**
 * 商品二级分类
 */
public class GoodsSecondLevelBean {
    // 分类编码
    private String typeCode;
    // 分类名称
    private String typeName;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
