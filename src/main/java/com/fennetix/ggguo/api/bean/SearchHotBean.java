/*
 * Holds one hot-search keyword per bean, and a list of beans gives several keywords.
 */
package com.fennetix.ggguo.api.bean;

/**
 * 热门搜索
 */
public class SearchHotBean {
    // 关键字
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
