/*
 * Wraps a single text body, desc, for agreement and rule content.
 */
package com.fennetix.ggguo.api.bean;

/**
 * 协议、规则
 */
public class ProtocolBean {
    // 内容
    private String desc;

    public String getDesc() {
        return desc;
    }
}
