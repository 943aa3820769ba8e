/*
 * Holds version-update data as five strings: a download address, a version, change notes and two
 * flags. There are no setters, so the fields can only be filled by means that bypass them, such as
 * reflection.
 */
package com.fennetix.ggguo.api.bean;

/**
 * 版本更新
 */
public class VersionBean {
    // 下载地址
    private String appUrl;
    // 版本号
    private String version;
    // 更新内容
    private String content;
    // "1"是强制更新
    private String isForce;
    // "1"是提示更新
    private String isShow;

    public String getAppUrl() {
        return appUrl;
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    /**
     * The flag is a string and is not parsed; only "1" means forced, and any other value,
     * including null, means not forced.
     */
    public String getIsForce() {
        return isForce;
    }

    public String getIsShow() {
        return isShow;
    }
}
