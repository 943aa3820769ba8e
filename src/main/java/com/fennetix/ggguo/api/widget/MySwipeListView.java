/*
 * Subclasses SwipeMenuListView only to provide the two-argument constructor used when inflating
 * from XML; it adds no behaviour.
 */
package com.fennetix.ggguo.api.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * 购物车的侧滑删除列表
 */
public class MySwipeListView extends SwipeMenuListView {

    public MySwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
