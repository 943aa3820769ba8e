/*
 * Reuses everything Home3Adapter does with the same constructor arguments and changes only the row
 * layout, which getItemLayout sets to item_main_view2.
 */
package com.fennetix.ggguo.api.adapter;

import android.content.Context;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.bean.CommitBean;
import com.fennetix.ggguo.api.bean.HomeBean;

import java.util.List;

/**
 * 首页活动商品，每行两个
 */
public class Home2Adapter extends Home3Adapter {

    public Home2Adapter(Context context, List<CommitBean> commitBeans,List<HomeBean.MainActivityListBean.ActivityGoodsListBean> list) {
        super(context, commitBeans, list);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_main_view2;
    }
}
