/*
 * A store profile: contact details, authentication state, experience points, the invitation code,
 * and the accounts under the store. authStatus and each account's isMain and status are int flags,
 * and only 1 means the positive state. Experience points are text, not a number.
 */
package com.fennetix.ggguo.api.bean;

import java.util.List;

/**
 * 企业信息
 */
public class ShopDetailBean {
    // 超市名称
    private String shopName;
    // 联系人
    private String linkMan;
    // 联系电话
    private String linkTel;
    // 地址
    private String address;
    // 认证状态：1已认证，0待认证
    private int authStatus;
    // 简介
    private String desc;
    // 经验值
    private String exp;
    // 邀请码
    private String invitationCode;
    // 账号列表
    private List<CuserInfoListBean> cuserInfoList;

    public String getShopName() {
        return shopName;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public String getLinkTel() {
        return linkTel;
    }

    public String getAddress() {
        return address;
    }

    /**
     * 0 means pending, which is also the value an unset int keeps, so a missing field reads as
     * pending.
     */
    public int getAuthStatus() {
        return authStatus;
    }

    public String getDesc() {
        return desc;
    }

    public String getExp() {
        return exp;
    }

    /**
     * This is the store's own code to share; UserInforBean's ShopInfoBean also carries the code
     * the store was invited with.
     */
    public String getInvitationCode() {
        return invitationCode;
    }

    /**
     * A store can have several accounts, and getIsMain marks the primary one.
     */
    public List<CuserInfoListBean> getCuserInfoList() {
        return cuserInfoList;
    }

    /**
     * 账号
     */
    public static class CuserInfoListBean {
        // 1是主账号
        private int isMain;
        // 手机号
        private String mobile;
        // 1是启用
        private int status;

        public int getIsMain() {
            return isMain;
        }

        public String getMobile() {
            return mobile;
        }

        /**
         * A value other than 1, including an unset 0, means the account is not enabled.
         */
        public int getStatus() {
            return status;
        }
    }
}
