/*
 * Wraps one string that is set only in the constructor and never changed; null is accepted.
 */
package com.fennetix.ggguo.api.event;

/**
 * 首页跳转分类的消息，内容为分类编码
 */
public class MessageEvent {
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
