/*
 * Everything the home screen receives in one response: the search-box hint, two banner lists,
 * notices, and product sections. Both banner kinds share the TopListBean fields, since
 * CenterListBean adds nothing. Each section carries its own title, a link for more, a goods list,
 * and a count of goods per row. Every ActivityGoodsListBean only wraps a GoodsInfoBean, and lists
 * of them are what Home1Adapter and Home2Adapter take. Any list left unset is null.
 */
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

    /**
     * This is a single string, not a list, unlike the keywords provided by SearchHotBean.
     */
    public String getHotData() {
        return hotData;
    }

    public List<TopListBean> getTopList() {
        return topList;
    }

    public List<CenterListBean> getCenterList() {
        return centerList;
    }

    public List<NoticeInfoListBean> getNoticeInfoList() {
        return noticeInfoList;
    }

    public List<MainActivityListBean> getMainActivityList() {
        return mainActivityList;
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

        /**
         * How linkUrl is read depends on this value; both are strings, so compare them with
         * equals.
         */
        public String getJumpType() {
            return jumpType;
        }

        /**
         * The link's meaning comes only from jumpType, so it may not be a web address.
         */
        public String getLinkUrl() {
            return linkUrl;
        }

        public String getAdTheme() {
            return adTheme;
        }
    }

    /**
     * 次级广告，字段与顶部广告相同
     */
    public static class CenterListBean extends TopListBean {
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

        public String getContent() {
            return content;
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

        /**
         * This stays 0 if never set, which falls outside the listed values of 1 to 3, so whatever
         * chooses a row layout from it meets a value that the field note does not list.
         */
        public int getPerRowGoodsNum() {
            return perRowGoodsNum;
        }

        /**
         * Together with getLinkUrl, this describes the section's "more" link, separate from the
         * banner links in TopListBean.
         */
        public String getJumpType() {
            return jumpType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public List<ActivityGoodsListBean> getActivityGoodsList() {
            return activityGoodsList;
        }

        /**
         * 活动商品
         */
        public static class ActivityGoodsListBean {
            // 商品信息
            private GoodsInfoBean goodsInfo;

            /**
             * Product fields sit one level deeper, so reading them needs a non-null getGoodsInfo()
             * first.
             */
            public GoodsInfoBean getGoodsInfo() {
                return goodsInfo;
            }
        }
    }
}
