/*
 * A code and value pair for store settings: a caller finds a setting by matching paramCode and
 * then reads paramValue as text.
 */
package com.fennetix.ggguo.api.bean;

/**
 * 超市参数
 */
public class SysConfigBean {
    // 参数编码
    private String paramCode;
    // 参数值
    private String paramValue;

    public String getParamCode() {
        return paramCode;
    }

    public String getParamValue() {
        return paramValue;
    }
}
