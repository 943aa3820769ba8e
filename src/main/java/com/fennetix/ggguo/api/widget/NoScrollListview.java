/*
 * Inherits all of its behaviour from MyListView and adds only the constructor that layout
 * inflation calls with XML attributes.
 */
package com.fennetix.ggguo.api.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示全部条目、自身不滚动的ListView（同MyListView）
 */
public class NoScrollListview extends MyListView {

    public NoScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
