package com.fennetix.retrofit.event;

import java.io.IOException;

import okhttp3.Call;

/**
 * UpLoad receives the response body, and UpLoadFail receives the OkHttp call and its I/O error.
 */
public interface UpLoadResponse {
    void UpLoad(String json);

    void UpLoadFail(Call call, IOException e);
}
