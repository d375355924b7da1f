package com.yl.xiliculture.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yl.xiliculture.mine.activity.MineOrderActivity;
import com.yl.xiliculture.mine.list.OrderList.OrderPagerAdapter;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.AddOrderModel.AddOrderResponse;
import com.yl.xiliculture.stubserver.ShopStore;
import com.yl.xiliculture.testing.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Rule
    public ServerRule server = new ServerRule();

    private int user;

    @Before
    public void setUp() {
        long t0 = System.currentTimeMillis();
        user = server.login().yluseBm;
        System.out.println("DBG login " + (System.currentTimeMillis() - t0));
    }

    /** Every tab lists the user's orders of its status, ten a page, and a pull reloads it. */
    @Test
    public void tabsListTheirStatusPageByPageAndRefresh() throws Exception {
        long t0 = System.currentTimeMillis();
        for (int i = 0; i < 12; i++) order(101, "0");
        System.out.println("DBG orders " + (System.currentTimeMillis() - t0));
        order(102, "1");
        order(103, "2");
        order(104, "3");
        t0 = System.currentTimeMillis();
        openOrders("1");
        Activity orders = openOrders("1");
        System.out.println("DBG open " + (System.currentTimeMillis() - t0));
        ViewPager pager = orders.findViewById(R.id.mine_order_view_pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("待发货", pager.getAdapter().getPageTitle(2));
        // rows: head, one per goods, footer
        int[] rows = {30, 30, 3, 3, 3};
        for (int i = 0; i < rows.length; i++) assertEquals("tab " + i, rows[i], list(orders, i).getAdapter().getItemCount());
        assertEquals("苏绣团扇", text(list(orders, 3), 1, R.id.order_item_title_text));

        RecyclerView unpaid = list(orders, 1);
        unpaid.fling(0, 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        server.idle();
        assertEquals(36, unpaid.getAdapter().getItemCount());

        server.store().orders.removeIf(o -> o.xldtZt.equals("0") && server.store().orders.indexOf(o) < 10);
        refresh(page(orders, 1));
        assertEquals(6, unpaid.getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- helpers

    /** Puts goods in the cart and orders them through the server's calls, then pays/ships/receives up to status. */
    private String order(int goods, String status) {
        server.call(cb -> ApiRequests.requestAddToCart(goods, "sp", user, cb));
        String line = String.valueOf(server.store().cart.get(server.store().cart.size() - 1).id);
        AddOrderResponse r = server.call(cb -> ApiRequests.requestAddOrder(user, line, "",
                "110101", "礼仪街1号", "张三", "13900000000", cb));
        assertNotNull(r.msg, r.data);
        String no = r.data.xlddBm;
        for (int s = 1; s <= Integer.parseInt(status); s++) {
            String to = String.valueOf(s);
            server.call(cb -> ApiRequests.requestUpdateOrder(user, no, to, cb));
        }
        assertEquals(status, server.store().order(no).xldtZt);
        return no;
    }

    private Activity openOrders(String type) {
        Bundle b = new Bundle();
        b.putString("order_type", type);
        return start(MineOrderActivity.class, b);
    }

    private Activity start(Class<? extends Activity> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) intent.putExtras(extras);
        return start(intent);
    }

    private Activity start(Intent intent) {
        long t0 = System.currentTimeMillis();
        Activity a = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        System.out.println("DBG setup " + (System.currentTimeMillis() - t0));
        server.idle();
        System.out.println("DBG idle " + (System.currentTimeMillis() - t0));
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static View page(Activity orders, int tab) {
        ViewPager pager = orders.findViewById(R.id.mine_order_view_pager);
        return ((OrderPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private static RecyclerView list(Activity orders, int tab) {
        return page(orders, tab).findViewById(R.id.mine_order_recycler_view);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** Calls the listener the screen gave its SwipeRefreshLayout, as a pull down does, and waits for the reload. */
    private void refresh(View page) throws Exception {
        SwipeRefreshLayout layout = page.findViewById(R.id.mine_order_swipe_refresh_layout);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        server.idle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
