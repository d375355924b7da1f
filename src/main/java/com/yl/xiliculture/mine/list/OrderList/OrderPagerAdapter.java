/*
 * Supplies the order screen's tab pages from a fixed list of fragments and takes each tab's title
 * from MineOrderActivity.ORDER_TITLES at the same index. The title array therefore needs at least
 * as many entries as there are fragments.
 */
package com.yl.xiliculture.mine.list.OrderList;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yl.xiliculture.mine.activity.MineOrderActivity;
import com.yl.xiliculture.sdk.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *      订单Pager Adapter
 *      按位置加载不同的Fragment
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments = new ArrayList<>(); // 需要展示的Fragment

    public OrderPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance from the list rather than creating one; FragmentPagerAdapter calls
        // this only when it holds no fragment for that position yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Throws an index error if ORDER_TITLES has fewer entries than the fragment list.
        return MineOrderActivity.ORDER_TITLES[position];
    }
}
