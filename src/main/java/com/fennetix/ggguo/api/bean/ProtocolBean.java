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

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
