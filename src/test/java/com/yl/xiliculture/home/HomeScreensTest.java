package com.yl.xiliculture.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.yl.xiliculture.home.activity.ClassifyDetailActivity;
import com.yl.xiliculture.home.activity.EducatedReasonableActivity;
import com.yl.xiliculture.home.activity.GiftDetailActivity;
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

    // ---- helpers ----

    private Activity start(Class<? extends Activity> cls, Bundle extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        if (extras != null) intent.putExtras(extras);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        server.idle();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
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
