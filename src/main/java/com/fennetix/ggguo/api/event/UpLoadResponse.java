package com.fennetix.ggguo.api.event;

import java.io.IOException;

import okhttp3.Call;

/**
 * 上传文件接口回调
 */
public interface UpLoadResponse {

    /**
     * 返回数据
     */
    public void UpLoad(String json);

    /**
     * 返回异常
     */
    public void UpLoadFail(Call call, IOException e);
}
