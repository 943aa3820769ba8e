package com.fennetix.ggguo.api.base;

import java.util.List;

/**
 * 接口返回的列表数据
 */
public class BaseResultList<T> {
    // 状态码，"100000"为成功
    private String statusCode;
    // 状态信息
    private String statusMsg;
    // 数据列表
    private List<T> data;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
