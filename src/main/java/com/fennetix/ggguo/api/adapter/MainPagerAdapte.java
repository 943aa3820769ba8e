/*
 * Serves ViewPager pages from a fragment list supplied by the caller, using the position as a
 * direct index into it. The list is kept by reference, so changing it afterwards changes both the
 * pages and the count the pager sees.
 */
package com.fennetix.ggguo.api.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页四个tab的页面
 */
public class MainPagerAdapte extends FragmentPagerAdapter {
    private List<Fragment> list;

    public MainPagerAdapte(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
