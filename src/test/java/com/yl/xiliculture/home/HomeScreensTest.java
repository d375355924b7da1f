package com.yl.xiliculture.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yl.xiliculture.home.activity.ClassifyDetailActivity;
import com.yl.xiliculture.home.activity.EducatedReasonableActivity;
import com.yl.xiliculture.home.activity.GiftDetailActivity;
import com.yl.xiliculture.home.activity.GiftImageActivity;
import com.yl.xiliculture.home.activity.GiveRelativesActivity;
import com.yl.xiliculture.home.activity.SpecialActivity;
import com.yl.xiliculture.stubserver.ShopStore;
import com.yl.xiliculture.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class) // TEMP until the app class compiles
public class HomeScreensTest {
    @org.junit.Before public void tempInit() { com.yl.xiliculture.utils.ActivityHelper.init(org.robolectric.RuntimeEnvironment.getApplication()); } // TEMP

    @Rule
    public ServerRule server = new ServerRule();

    /** Classify detail, special, educated-reasonable and give-relatives show the server's content for their code. */
    @Test
    public void contentScreensShowServerContentRefreshAndPage() throws Exception {
        // 12 more gifts for 春节 (jr 1) and 长辈 (dx 1): two pages of ten
        for (int i = 0; i < 12; i++) {
            ShopStore.Goods g = new ShopStore.Goods();
            g.type = "sp"; g.code = 300 + i; g.name = "春节礼" + i; g.desc = ""; g.date = "2024-01-01 00:00:00"; g.price = 10 + i;
            g.jr.add(1); g.dx.add(1);
            server.store().goods.add(g);
        }
        Bundle b = new Bundle();
        b.putString("classify_type", "1");
        b.putInt("classify_code", 1);
        Activity detail = start(ClassifyDetailActivity.class, b);
        assertEquals("辞旧迎新，阖家团圆", text(detail, R.id.classify_detail_introduce_text));
        RecyclerView list = detail.findViewById(R.id.classify_detail_recycler_view);
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(detail.findViewById(R.id.classify_scroll_view));
        assertEquals(16, list.getAdapter().getItemCount());
        server.store().goods.removeIf(g -> g.code >= 306 && g.code < 312);
        refresh(detail.findViewById(R.id.classify_detail_swipe_refresh_layout));
        assertEquals(10, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), next.getComponent().getClassName());

        b = new Bundle();
        b.putString("homepage_banner_special_img_url", server.baseUrl() + "img/banner3_1.png");
        b.putInt("homepage_banner_special_code", 1);
        Activity special = start(SpecialActivity.class, b);
        assertEquals(4, ((RecyclerView) special.findViewById(R.id.special_recycler_view)).getAdapter().getItemCount());

        b = new Bundle();
        b.putString("give_relative_category", "长辈");
        b.putInt("give_relative_category_code", 1);
        Activity give = start(GiveRelativesActivity.class, b);
        RecyclerView giveList = give.findViewById(R.id.give_relative_recycler_view);
        assertEquals(10, giveList.getAdapter().getItemCount());
        scrollToEnd(give.findViewById(R.id.give_relative_scroll_view));
        assertTrue(giveList.getAdapter().getItemCount() > 10);

        Activity educated = start(EducatedReasonableActivity.class, null);
        WebView web = educated.findViewById(R.id.educated_reasonable_web_view);
        assertEquals(server.baseUrl() + "page/educated", shadowOf(web).getLastLoadedUrl());
    }

    /** Gift detail for a gift and for a package: content, comments, collect, cart, login, image viewer. */
    @Test
    public void giftDetailShowsGoodsCollectsAddsToCartAndOpensImages() throws Exception {
        Activity gift = start(GiftDetailActivity.class, goods("sp", 101));
        assertEquals("青花瓷茶具套装", text(gift, R.id.gift_detail_name_text));
        assertEquals("20", text(gift, R.id.gift_detail_stock_number_text));
        assertEquals("正品|包邮", text(gift, R.id.gift_detail_tab_text));
        ViewPager pictures = gift.findViewById(R.id.view_pager_gift_detail);
        assertEquals(3, pictures.getAdapter().getCount());
        tap(gift.findViewById(R.id.comment_option_layout));
        assertEquals(2, ((RecyclerView) gift.findViewById(R.id.gift_comment_recycler_view)).getAdapter().getItemCount());
        tap(gift.findViewById(R.id.add_to_cart_button));   // logged out: sent to login
        assertEquals("com.yl.xiliculture.mine.activity.LoginActivity",
                shadowOf(gift).getNextStartedActivity().getComponent().getClassName());

        int user = server.login().yluseBm;
        Activity pack = start(GiftDetailActivity.class, goods("lhtc", 201));
        assertEquals("新春团圆礼包", text(pack, R.id.gift_detail_name_text));
        View collect = pack.findViewById(R.id.gifts_detail_collection_img);
        tap(collect);
        server.idle();
        assertTrue(collect.isSelected());
        assertEquals("lhtc", server.store().collections.get(0).type);
        tap(collect);
        server.idle();
        assertFalse(collect.isSelected());
        assertTrue(server.store().collections.isEmpty());
        tap(pack.findViewById(R.id.add_to_cart_button));
        server.idle();
        assertEquals(201, server.store().cart.get(0).code);
        assertEquals(user, server.store().cart.get(0).user);

        // a picture opens the viewer with the whole set; it swipes and saves the shown picture
        tap(((ViewPager) pack.findViewById(R.id.view_pager_gift_detail)).getChildAt(0));
        Intent viewer = shadowOf(pack).getNextStartedActivity();
        assertEquals(GiftImageActivity.class.getName(), viewer.getComponent().getClassName());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity images = Robolectric.buildActivity(GiftImageActivity.class, viewer).setup().get();
        ViewPager pager = images.findViewById(R.id.gift_image_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        assertEquals(2, ((RadioGroup) images.findViewById(R.id.gift_image_radio_group_banner))
                .indexOfChild(images.findViewById(((RadioGroup) images.findViewById(R.id.gift_image_radio_group_banner)).getCheckedRadioButtonId())));
        File dir = new File(Environment.getExternalStorageDirectory(), "prineza/xili");
        images.findViewById(R.id.share_image).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(images).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        assertFalse(dir.exists());
        shadowOf(images.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        images.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        for (int i = 0; i < 2000 && (dir.list() == null || dir.list().length == 0); i++) Thread.sleep(10);
        if (dir.list() == null) for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) { System.out.println("THREAD " + e.getKey()); for (StackTraceElement el : e.getValue()) System.out.println("   " + el); }
        assertEquals(1, dir.list().length);
    }

    // ---- helpers ----

    private Activity start(Class<? extends Activity> cls, Bundle extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        if (extras != null) intent.putExtras(extras);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        server.idle();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private static Bundle goods(String type, int code) {
        Bundle b = new Bundle();
        b.putString("goods_type", type);
        b.putInt("goods_code", code);
        return b;
    }

    /** A tap after the app's double-tap guard (ClickUtils, 600 ms) has passed. */
    private void tap(View v) throws InterruptedException {
        Thread.sleep(650);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650));
        v.performClick();
        server.idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Scrolls the page to its bottom, as a fling to the end does, and waits for the next page. */
    private void scrollToEnd(NestedScrollView v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.scrollTo(0, v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight());
        server.idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the listener the screen gave its SwipeRefreshLayout, as a pull down does, and waits for the reload. */
    private void refresh(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        server.idle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
