/*
 * Robolectric tests of the discovery tab and the event screens against the replacement server.
 * Three status tabs each load their events page by page into one list, or show their own empty
 * text. A row opens ActionDetailActivity, whose goods open the gift detail and whose html links
 * open ActionHtmlJumpActivity. Events are added to the server's store with event, and settle moves
 * the main looper's clock before and after draining the server's replies.
 */
package com.yl.xiliculture.discovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.yl.xiliculture.home.activity.ActionDetailActivity;
import com.yl.xiliculture.home.activity.ActionHtmlJumpActivity;
import com.yl.xiliculture.home.activity.GiftDetailActivity;
import com.yl.xiliculture.activity.MainActivity;
import com.yl.xiliculture.stubserver.ShopStore;
import com.yl.xiliculture.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryScreensTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Each tab lists the events of its status page by page, or its own empty text; an event opens its detail. */
    @Test
    public void tabsListTheirEventsPageByPageAndOpenDetail() throws Exception {
        // Eleven upcoming events are added, and the status "3" events are removed so that the
        // review tab has nothing to show.
        for (int i = 0; i < 11; i++) event("1", "预告" + i);
        server.store().events.removeIf(e -> e.status.equals("3"));
        Activity main = openDiscovery();
        RecyclerView list = main.findViewById(R.id.discover_recycler_view);
        TextView empty = main.findViewById(R.id.discovery_text);
        // The upcoming tab loads in pages of 10: the first page shows 10 rows, and flinging to the
        // end loads the remaining 2, 12 in all.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("新春送福", rowTitle(list, 0));
        list.fling(0, 20000);
        settle();
        assertEquals(12, list.getAdapter().getItemCount());

        tap(main.findViewById(R.id.action_under_way_text));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("中秋雅集", rowTitle(list, 0));
        // The empty text is hidden whenever the tab has rows.
        assertEquals(View.GONE, empty.getVisibility());

        tap(main.findViewById(R.id.action_review_text));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无活动回顾", empty.getText().toString());

        tap(main.findViewById(R.id.action_under_way_text));
        // The under-way tab is tapped again after review, so the row opened is "中秋雅集", whose code
        // is "2".
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("action_code"));
    }

    /** The detail shows the event and its goods; a goods opens the gift detail, a link in the html its own page. */
    @Test
    public void detailShowsEventGoodsAndOpensGiftAndLinks() throws Exception {
        Activity detail = detail("1");
        assertEquals("新春送福", text(detail, com.yl.xiliculture.home.R.id.action_detail_name_text));
        assertEquals("2024-01-20 00:00:00", text(detail, com.yl.xiliculture.home.R.id.action_detail_start_time_text));
        assertEquals("2024-02-20 23:59:59", text(detail, com.yl.xiliculture.home.R.id.action_detail_end_time_text));
        WebView web = detail.findViewById(com.yl.xiliculture.home.R.id.action_detail_web_view);
        // The html body goes to the WebView through loadDataWithBaseURL, so its text is checked in
        // the loaded data, not in a URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("活动期间礼包满减"));

        RecyclerView goods = detail.findViewById(com.yl.xiliculture.home.R.id.action_detail_recycler_view);
        assertEquals(2, goods.getAdapter().getItemCount());
        tap(goods.findViewHolderForAdapterPosition(0).itemView.findViewById(com.yl.xiliculture.home.R.id.goods_layout));
        Intent gift = shadowOf(detail).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals("lhtc", gift.getStringExtra("goods_type"));
        assertEquals(201, gift.getIntExtra("goods_code", 0));

        String url = server.baseUrl() + "pages/rule.html";
        // Calling the WebViewClient directly stands in for a link tap: returning true means the
        // page handled the URL itself by starting the jump screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        Intent jump = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActionHtmlJumpActivity.class.getName(), jump.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ActionHtmlJumpActivity.class, jump).setup().get();
        WebView pageWeb = page.findViewById(com.yl.xiliculture.home.R.id.action_html_jump_web_view);
        // The jump screen loads the same URL it was handed.
        assertEquals(url, shadowOf(pageWeb).getLastLoadedUrl());
    }

    /** Tabs ask for "1", "2", "3" with their own empty texts; re-tapping a tab does not reload; an unknown event shows the server's message. */
    @Test
    public void tabStatusesEmptyTextsRetapAndUnknownEvent() throws Exception {
        // With no events at all, each tab shows its own empty text: "暂无活动预告" for upcoming,
        // "暂无进行中的活动" for under way.
        server.store().events.clear();
        Activity main = openDiscovery();
        TextView empty = main.findViewById(R.id.discovery_text);
        assertEquals("暂无活动预告", empty.getText().toString());
        tap(main.findViewById(R.id.action_under_way_text));
        assertEquals("暂无进行中的活动", empty.getText().toString());

        // The event is added after the under-way tab has loaded, so a reload would show it.
        event("2", "新增活动");
        tap(main.findViewById(R.id.action_under_way_text));
        RecyclerView list = main.findViewById(R.id.discover_recycler_view);
        // Tapping the tab that is already selected sends no new request, so the list stays empty
        // while the tab stays selected.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(main.findViewById(R.id.action_under_way_text).isSelected());

        // Code "99" matches no event, and the server's message is shown as the toast.
        detail("99");
        assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
    }

    private void event(String status, String name) {
        ShopStore.Event e = new ShopStore.Event();
        // The id is 100 plus the current number of events, so with 3 events stored the new one
        // gets "103".
        e.id = String.valueOf(100 + server.store().events.size());
        e.status = status;
        e.name = name;
        e.content = "<p>" + name + "</p>";
        server.store().events.add(e);
    }

    private Activity openDiscovery() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.idle();
        tap(main.findViewById(com.yl.xiliculture.R.id.navigation_discovery_layout));
        return main;
    }

    /**
     * The detail screen is built straight from an intent that carries only the event code, then
     * waits for the server's reply and for the main looper to run.
     */
    private Activity detail(String code) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActionDetailActivity.class);
        intent.putExtra("action_code", code);
        Activity a = Robolectric.buildActivity(ActionDetailActivity.class, intent).setup().get();
        server.idle();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** A tap as a user makes it: apart from the last one (the app drops taps within 600 ms), then the replies. */
    private void tap(View v) {
        try {
            Thread.sleep(650);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
        settle();
    }

    /**
     * The clock moves 2 seconds before the server's replies are drained and 1 second after, so
     * delayed work on both sides of a reply also runs.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        server.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The row must be laid out; otherwise findViewHolderForAdapterPosition returns null.
     */
    private static String rowTitle(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.action_item_title_text)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
