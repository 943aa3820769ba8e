/*
 * A generic envelope that every response is parsed into: a status code, a status message and a
 * payload typed by T, all read through getters only.
 */
package com.fennetix.ggguo.api.base;

/**
 * 接口返回的数据
 */
public class BaseResult<T> {
    // 状态码，"100000"为成功
    private String statusCode;
    // 状态信息
    private String statusMsg;
    // 数据
    private T data;

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public T getData() {
        return data;
    }
}
