/*
 * Hosts the order-list pages in a ViewPager, one fragment per title in ORDER_TITLES. It opens on
 * the page whose position in ORDER_TYPES matches the "order_type" extra.
 */
package com.yl.xiliculture.mine.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.mine.list.OrderList.OrderPagerAdapter;
import com.yl.xiliculture.mine.order.AllOrderFragment;
import com.yl.xiliculture.mine.order.WaitCommentFragment;
import com.yl.xiliculture.mine.order.WaitDeliveryFragment;
import com.yl.xiliculture.mine.order.WaitReceivedFragment;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.fragment.BaseFragment;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的订单：全部、待付款、待发货、待收货、待评价
 */
public class MineOrderActivity extends BaseActivity {

    /**
     * ORDER_TITLES, ORDER_TYPES and the fragments list in onCreate share one index order, so all
     * three must change together.
     */
    public static final String[] ORDER_TITLES = {"全部", "待付款", "待发货", "待收货", "待评价"};

    // order_type 按 ORDER_TITLES 的顺序对应的页
    private static final List<String> ORDER_TYPES = Arrays.asList("10", "0", "1", "2", "3");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_order_layout);
        TitleBarLayout.setTitleText(R.string.text_mine_order);
        TitleBarLayout.setBackImgVisibility(true);
        TitleBarLayout.setTitleRightTextVisibility(false);

        List<BaseFragment> fragments = new ArrayList<>();
        // Same order as ORDER_TITLES. The second and third pages are both WaitDeliveryFragment,
        // with arguments "0" and "1".
        fragments.add(AllOrderFragment.newInstance());
        fragments.add(WaitDeliveryFragment.newInstance("0"));
        fragments.add(WaitDeliveryFragment.newInstance("1"));
        fragments.add(WaitReceivedFragment.newInstance());
        fragments.add(WaitCommentFragment.newInstance());

        ViewPager viewPager = findViewById(R.id.mine_order_view_pager);
        // 所有页常驻，切回时不重建列表
        viewPager.setOffscreenPageLimit(ORDER_TITLES.length - 1);
        viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager(), fragments));

        String orderType = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            orderType = getIntent().getExtras().getString("order_type");
        }
        // indexOf returns -1 for a missing extra or an unknown value, and max turns that into page
        // 0. For example, "2" sits at index 3, which opens the 待收货 page.
        viewPager.setCurrentItem(Math.max(ORDER_TYPES.indexOf(orderType), 0));
    }
}
