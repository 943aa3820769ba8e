/*
 * A single message row: title, body text and creation time, all strings shown as received, with
 * the time not parsed.
 */
package com.fennetix.ggguo.api.bean;

/**
 * 消息
 */
public class MessageBean {
    // 标题
    private String msgTitle;
    // 内容
    private String description;
    // 时间
    private String createTime;

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getCreateTime() {
        return createTime;
    }
}
