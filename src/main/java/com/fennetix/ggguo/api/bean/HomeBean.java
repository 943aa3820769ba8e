package com.fennetix.ggguo.api.bean;

import java.util.List;

/**
 * 首页数据
 */
public class HomeBean {
    // 搜索框的热词
    private String hotData;
    // 顶部广告
    private List<TopListBean> topList;
    // 次级广告
    private List<CenterListBean> centerList;
    // 公告
    private List<NoticeInfoListBean> noticeInfoList;
    // 活动商品
    private List<MainActivityListBean> mainActivityList;

    public String getHotData() {
        return hotData;
    }

    public void setHotData(String hotData) {
        this.hotData = hotData;
    }

    public List<TopListBean> getTopList() {
        return topList;
    }

    public void setTopList(List<TopListBean> topList) {
        this.topList = topList;
    }

    public List<CenterListBean> getCenterList() {
        return centerList;
    }

    public void setCenterList(List<CenterListBean> centerList) {
        this.centerList = centerList;
    }

    public List<NoticeInfoListBean> getNoticeInfoList() {
        return noticeInfoList;
    }

    public void setNoticeInfoList(List<NoticeInfoListBean> noticeInfoList) {
        this.noticeInfoList = noticeInfoList;
    }

    public List<MainActivityListBean> getMainActivityList() {
        return mainActivityList;
    }

    public void setMainActivityList(List<MainActivityListBean> mainActivityList) {
        this.mainActivityList = mainActivityList;
    }

    /**
     * 顶部广告
     */
    public static class TopListBean {
        // 图片
        private String adLogo;
        // 跳转类型
        private String jumpType;
        // 跳转的值
        private String linkUrl;
        // 标题
        private String adTheme;

        public String getAdLogo() {
            return adLogo;
        }

        public void setAdLogo(String adLogo) {
            this.adLogo = adLogo;
        }

        public String getJumpType() {
            return jumpType;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getAdTheme() {
            return adTheme;
        }

        public void setAdTheme(String adTheme) {
            this.adTheme = adTheme;
        }
    }

    /**
     * 次级广告
     */
    public static class CenterListBean {
        // 图片
        private String adLogo;
        // 跳转类型
        private String jumpType;
        // 跳转的值
        private String linkUrl;
        // 标题
        private String adTheme;

        public String getAdLogo() {
            return adLogo;
        }

        public void setAdLogo(String adLogo) {
            this.adLogo = adLogo;
        }

        public String getJumpType() {
            return jumpType;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getAdTheme() {
            return adTheme;
        }

        public void setAdTheme(String adTheme) {
            this.adTheme = adTheme;
        }
    }

    /**
     * 公告
     */
    public static class NoticeInfoListBean {
        // 标题
        private String title;
        // 内容
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * 活动
     */
    public static class MainActivityListBean {
        // 活动名称
        private String name;
        // 每行商品数，1、2或3
        private int perRowGoodsNum;
        // 更多的跳转类型
        private String jumpType;
        // 更多的跳转的值
        private String linkUrl;
        // 活动商品
        private List<ActivityGoodsListBean> activityGoodsList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPerRowGoodsNum() {
            return perRowGoodsNum;
        }

        public void setPerRowGoodsNum(int perRowGoodsNum) {
            this.perRowGoodsNum = perRowGoodsNum;
        }

        public String getJumpType() {
            return jumpType;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public List<ActivityGoodsListBean> getActivityGoodsList() {
            return activityGoodsList;
        }

        public void setActivityGoodsList(List<ActivityGoodsListBean> activityGoodsList) {
            this.activityGoodsList = activityGoodsList;
        }

        /**
         * 活动商品
         */
        public static class ActivityGoodsListBean {
            // 商品信息
            private GoodsInfoBean goodsInfo;

            public GoodsInfoBean getGoodsInfo() {
                return goodsInfo;
            }

            public void setGoodsInfo(GoodsInfoBean goodsInfo) {
                this.goodsInfo = goodsInfo;
            }
        }
    }
}
