/*
 * Fixes the envelope's payload to a List of T, for endpoints whose data is an array.
 */
package com.fennetix.ggguo.api.base;

import java.util.List;

/**
 * 接口返回的列表数据
 */
public class BaseResultList<T> extends BaseResult<List<T>> {

    // Callers that take the raw type still read a List
    @Override
    public List<T> getData() {
        return super.getData();
    }
}
