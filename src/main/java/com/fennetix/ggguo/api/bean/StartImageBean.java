/*
 * Carries only the splash advertisement picture, held as the string adPic.
 */
package com.fennetix.ggguo.api.bean;

/**
 * 启动页广告
 */
public class StartImageBean {
    // 图片
    private String adPic;

    public String getAdPic() {
        return adPic;
    }
}
