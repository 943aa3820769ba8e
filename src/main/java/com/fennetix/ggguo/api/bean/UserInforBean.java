/*
 * The login response: tokenId plus two nested records, the store in ShopInfoBean and the signed-in
 * user in CuserInfoBean. ShopInfoBean also carries the salesperson contact, the site name and
 * code, and a deregistered flag. MyApplication.websiteNode reads a saved websiteNode from
 * preferences and uses a default when none is stored.
 */
package com.fennetix.ggguo.api.bean;

/**
 * 登录返回的用户信息
 */
public class UserInforBean {
    // 登录凭证
    private String tokenId;
    // 超市信息
    private ShopInfoBean shopInfo;
    // 用户信息
    private CuserInfoBean cuserInfo;

    /**
     * The login credential, held as a plain string with no expiry information in this bean.
     */
    public String getTokenId() {
        return tokenId;
    }

    public ShopInfoBean getShopInfo() {
        return shopInfo;
    }

    public CuserInfoBean getCuserInfo() {
        return cuserInfo;
    }

    /**
     * 超市信息
     */
    public static class ShopInfoBean {
        // 超市id
        private String id;
        // 超市名称
        private String shopName;
        // 门头照
        private String faceImgUrl;
        // 联系人
        private String linkMan;
        // 联系电话
        private String linkTel;
        // 等级
        private String shopGrade;
        // 经验值
        private String exp;
        // 邀请码
        private String invitationCode;
        // 被邀请码
        private String invitedCode;
        // 业务员id
        private String staffId;
        // 业务员
        private String staffName;
        // 业务员电话
        private String staffTel;
        // 站点名称
        private String websiteName;
        // 站点编码
        private String websiteNode;
        // 1是已注销
        private int logoff;

        public String getId() {
            return id;
        }

        public String getShopName() {
            return shopName;
        }

        public String getFaceImgUrl() {
            return faceImgUrl;
        }

        public String getLinkMan() {
            return linkMan;
        }

        public String getLinkTel() {
            return linkTel;
        }

        public String getShopGrade() {
            return shopGrade;
        }

        public String getExp() {
            return exp;
        }

        public String getInvitationCode() {
            return invitationCode;
        }

        /**
         * This is the code the store was invited with, while getInvitationCode returns the store's
         * own code.
         */
        public String getInvitedCode() {
            return invitedCode;
        }

        public String getStaffId() {
            return staffId;
        }

        public String getStaffName() {
            return staffName;
        }

        public String getStaffTel() {
            return staffTel;
        }

        public String getWebsiteName() {
            return websiteName;
        }

        /**
         * The site code for this store; MyApplication.websiteNode uses its saved value and falls
         * back to a default when that value is empty.
         */
        public String getWebsiteNode() {
            return websiteNode;
        }

        /**
         * Only 1 means deregistered, and an unset 0 reads as active.
         */
        public int getLogoff() {
            return logoff;
        }
    }

    /**
     * 用户信息
     */
    public static class CuserInfoBean {
        // 用户id
        private String id;
        // 手机号
        private String mobile;
        // 密码(MD5)
        private String password;

        public String getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPassword() {
            return password;
        }
    }
}
