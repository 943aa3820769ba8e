/*
 * A three-level region tree in which each city lists its counties and each county lists its
 * streets. Any list left unset is null. The city and county levels carry only names, and only the
 * street level has a code.
 */
package com.fennetix.ggguo.api.bean;

import java.util.List;

/**
 * 市-区-街道
 */
public class CityAreaStreetBean {
    // 市名称
    private String name;
    // 区列表
    private List<CountyListBean> countyList;

    public String getName() {
        return name;
    }

    public List<CountyListBean> getCountyList() {
        return countyList;
    }

    /**
     * 区
     */
    public static class CountyListBean {
        // 区名称
        private String name;
        // 街道列表
        private List<StreetListBean> streetList;

        public String getName() {
            return name;
        }

        public List<StreetListBean> getStreetList() {
            return streetList;
        }

        /**
         * 街道
         */
        public static class StreetListBean {
            // 街道名称
            private String name;
            // 街道编码
            private String code;

            public String getName() {
                return name;
            }

            /**
             * This is the only identifier in the tree, so a selection is told apart by its street
             * code, while the city and county are known only by name.
             */
            public String getCode() {
                return code;
            }
        }
    }
}
