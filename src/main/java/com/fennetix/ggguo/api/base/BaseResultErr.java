/*
 * Holds an error code and message, both as strings, through plain getters and setters; each stays
 * null until set.
 */
package com.fennetix.ggguo.api.base;

/**
 * 接口返回的错误信息
 */
public class BaseResultErr {
    private String Code;
    private String Msg;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }
}
