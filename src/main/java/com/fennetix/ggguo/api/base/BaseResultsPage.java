/*
 * Fixes the envelope's payload to a PageData holding one page of items plus a flag that callers
 * can check to know whether another page exists.
 */
package com.fennetix.ggguo.api.base;

import java.util.List;

/**
 * 接口返回的分页数据
 */
public class BaseResultsPage<T> extends BaseResult<BaseResultsPage.PageData<T>> {

    /**
     * 一页的数据
     */
    public static class PageData<T> {
        // 本页的数据
        private List<T> list;
        // 是否最后一页
        private boolean isLastPage;

        public List<T> getList() {
            return list;
        }

        public boolean isLastPage() {
            return isLastPage;
        }
    }
}
