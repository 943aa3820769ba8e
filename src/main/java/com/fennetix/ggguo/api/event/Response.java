package com.fennetix.ggguo.api.event;

/**
 * 数据接口回调
 */
public interface Response<T> {

    /**
     * 返回数据
     */
    void OK(T msg);

    /**
     * 结束一次网络请求
     */
    void Complete();

    /**
     * 返回异常
     */
    void Fail(Throwable e);
}
