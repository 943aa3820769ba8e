package com.fennetix.ggguo.api.base;

import java.util.List;

/**
 * 接口返回的分页数据
 */
public class BaseResultsPage<T> {
    // 状态码，"100000"为成功
    private String statusCode;
    // 状态信息
    private String statusMsg;
    // 分页数据
    private PageData<T> data;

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

    public PageData<T> getData() {
        return data;
    }

    public void setData(PageData<T> data) {
        this.data = data;
    }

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

        public void setList(List<T> list) {
            this.list = list;
        }

        public boolean isLastPage() {
            return isLastPage;
        }

        public void setLastPage(boolean lastPage) {
            isLastPage = lastPage;
        }
    }
}
