/*
 * Holds an error code and message as strings, set and read without checks.
 */
package com.fennetix.retrofit.bean.base;

public class ResultsError {
    /**
     * Both start null until their setters run.
     */
    private String Code;
    private String Msg;

    public ResultsError() {
        super();
    }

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
