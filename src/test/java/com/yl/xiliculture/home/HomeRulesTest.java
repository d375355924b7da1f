/*
 * Robolectric tests of rules on the home-side screens: search history, gift detail refusals, study
 * discussions, banners, paging, refreshing comments and replies that arrive after a screen is
 * gone. The class builds on HomeTestBase, which supplies server, start, tap, goods, gift and text.
 * Screens are opened through start or built with Robolectric, and each step waits for the server's
 * replies or the main looper before asserting. Data is arranged by editing the server's store or
 * by calling the API as a logged-in user through server.call.
 */
package com.yl.xiliculture.home;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yl.xiliculture.activity.MainActivity;
import com.yl.xiliculture.database.helper.DatabaseHelper;
import com.yl.xiliculture.home.activity.ActionDetailActivity;
import com.yl.xiliculture.home.activity.AllGiftsActivity;
import com.yl.xiliculture.home.activity.GiftDetailActivity;
import com.yl.xiliculture.home.activity.SearchActivity;
import com.yl.xiliculture.home.activity.SpecialActivity;
import com.yl.xiliculture.home.activity.StudyArticleActivity;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.config.ApiConfig;
import com.yl.xiliculture.sdk.layout.TitleBarSearchLayout;
import com.yl.xiliculture.stubserver.ShopStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest extends HomeTestBase {

    /** An empty search is refused; a word searched again moves to the front of the history, once; clearing empties it. */
    @Test
    public void searchHistoryRules() throws Exception {
        Activity search = start(SearchActivity.class, null);
        // An empty query and one made only of spaces both start nothing and leave the history
        // untouched.
        TitleBarSearchLayout.getSearchView().setQuery("", true);
        TitleBarSearchLayout.getSearchView().setQuery("   ", true);
        assertNull(shadowOf(search).getNextStartedActivity());
        for (String word : new String[]{"月饼", "茶", "月饼"}) {
            TitleBarSearchLayout.getSearchView().setQuery(word, true);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // "月饼" searched twice appears once, ahead of "茶".
        assertEquals("[月饼, 茶]", tags(search.findViewById(R.id.history_search_flow_layout)));

        // A second search screen reads the same two words back, so the history outlives the first
        // screen.
        Activity again = start(SearchActivity.class, null);   // read back from the local table
        ViewGroup history = again.findViewById(R.id.history_search_flow_layout);
        assertEquals("[月饼, 茶]", tags(history));
        tap(again.findViewById(R.id.clear_history_search_button));
        assertEquals(0, history.getChildCount());
        // Clearing also empties the HistorySearchKey table, not only the view.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor rows = db.query("HistorySearchKey", null, null, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }

    /** Out of stock is refused before any request; an unknown code closes the page. */
    @Test
    public void giftDetailRefusals() throws Exception {
        server.login();
        Activity gift = start(GiftDetailActivity.class, goods("sp", 112));   // 紫檀如意, stock 0
        assertEquals("0", text(gift, R.id.gift_detail_stock_number_text));
        tap(gift.findViewById(R.id.add_to_cart_button));
        assertEquals(gift.getString(R.string.text_low_stocks), ShadowToast.getTextOfLatestToast());
        // An empty cart on the server shows that no add-to-cart request was sent.
        assertTrue(server.store().cart.isEmpty());

        Activity none = start(GiftDetailActivity.class, goods("lhtc", 999));
        assertEquals(none.getString(R.string.text_query_empty), ShadowToast.getTextOfLatestToast());
        // An unknown goods code shows the empty-query toast and closes the screen.
        assertTrue(none.isFinishing());
    }

    /** Discussions: logged out asks to log in; an empty one is dropped; one's own discussion can't be answered. */
    @Test
    public void studyDiscussionRules() throws Exception {
        Activity guest = start(StudyArticleActivity.class, article(2));
        tap(guest.findViewById(R.id.article_comment_img));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // A dialog may be up, but it is not the one with the text field, so a guest cannot write a
        // discussion.
        assertNull(ShadowDialog.getLatestDialog().findViewById(com.yl.xiliculture.sdk.R.id.alert_dialog_edittext));

        int me = server.login().yluseBm;
        // The discussion is posted as the logged-in user, so the first row on the page is that
        // user's own.
        server.call(cb -> ApiRequests.requestAddDiscuss("我的看法", 2, me, cb));
        Activity page = start(StudyArticleActivity.class, article(2));
        tap(page.findViewById(R.id.article_comment_img));
        send("");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The store still holds only the one discussion, so sending empty text posted nothing
        // while the dialog closed.
        assertEquals(1, server.store().discusses.size());
        RecyclerView list = page.findViewById(R.id.article_recycler_view);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.discuss_item_layout));
        assertEquals("自己不能评论自己", ShadowToast.getTextOfLatestToast());
    }

    /** Each banner type opens its screen, also once the banners were read back from the cache on a restart. */
    @Test
    public void bannerTypesOpenTheirScreens() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        server.idle();
        c.pause().stop().restart().resume();   // onStart reads the cached banners again
        server.idle();
        assertEquals("[" + ActionDetailActivity.class.getSimpleName() + " 1, GiftDetailActivity lhtc201, GiftDetailActivity sp105, "
                + SpecialActivity.class.getSimpleName() + " 1]", bannerTargets(c.get(), 4));
    }

    /** With two banners the shown page and its neighbours each have a picture, also after swipes. */
    @Test
    public void twoBannersFillEveryPage() throws Exception {
        // Dropping the third and fourth banners leaves two, the smallest count that still has
        // neighbours on both sides of a page.
        server.store().banners.subList(2, 4).clear();
        ViewPager pager = start(MainActivity.class, null).findViewById(R.id.view_pager_homepage_fragment);
        // step is the distance between the left edges of adjacent pages; for example, a width of
        // 320 and a margin of 0 give 320.
        int step = pager.getWidth() + pager.getPageMargin();
        for (int swipe = 0; swipe < 3; swipe++) {
            for (int d = -1; d <= 1; d++) {
                // The neighbour on the left is skipped while the current item is 0, where there is
                // no page before it.
                if (pager.getCurrentItem() + d >= 0) assertNotNull("page " + d + " after " + swipe, pageAt(pager, pager.getScrollX() + d * step));
            }
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View pageAt(ViewPager pager, int left) {
        // A tolerance of 1 pixel lets a page match the expected left edge despite rounding.
        for (int i = 0; i < pager.getChildCount(); i++) if (Math.abs(pager.getChildAt(i).getLeft() - left) <= 1) return pager.getChildAt(i);   // offsets round
        return null;
    }

    /** A list asks for its next page once, at its end: not again while it comes, nor mid-list after a layout switch. */
    @Test
    public void listsAskForTheNextPageOnceAtTheirEnd() throws Exception {
        Activity main = start(MainActivity.class, null);
        NestedScrollView page = main.findViewById(R.id.homepage_fragment_scroll_view);
        // bottom is the content height minus the viewport height, which is the largest scroll
        // offset.
        int bottom = page.getChildAt(0).getMeasuredHeight() - page.getMeasuredHeight();
        page.scrollTo(0, bottom);
        page.scrollTo(0, bottom - 1);
        // The list is at its end twice before the first reply arrives; 16 items afterwards shows
        // that only one further page was added.
        page.scrollTo(0, bottom);   // at the bottom twice before the page comes
        server.idle();
        assertEquals(16, ((RecyclerView) main.findViewById(R.id.homepage_hottest_recycler_view)).getAdapter().getItemCount());

        // Twelve more goods, codes 300 to 311, are put in the store so the gift list has more than
        // one page.
        for (int i = 0; i < 12; i++) server.store().goods.add(gift(300 + i, 11));
        Activity all = start(AllGiftsActivity.class, null);
        RecyclerView gifts = all.findViewById(R.id.all_gift_recycler_view);
        tap(all.findViewById(R.id.layout_select_img));   // grid
        tap(all.findViewById(R.id.layout_select_img));   // list again
        gifts.smoothScrollBy(0, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        server.idle();
        // Switching from list to grid and back and then scrolling 10 pixels asks for no next page,
        // so only the first 10 items are there.
        assertEquals(10, gifts.getAdapter().getItemCount());
    }

    /** Pulled down on the comment tab, a gift's comments are read again too. */
    @Test
    public void giftDetailRefreshReloadsComments() throws Exception {
        Activity gift = start(GiftDetailActivity.class, goods("sp", 101));
        tap(gift.findViewById(R.id.comment_option_layout));
        RecyclerView comments = gift.findViewById(R.id.gift_comment_recycler_view);
        // The comment tab shows the 2 stored comments; after the comment added to the store and a
        // pull, it shows 3.
        assertEquals(2, comments.getAdapter().getItemCount());
        ShopStore.Comment c = new ShopStore.Comment();
        c.type = "sp"; c.code = 101; c.name = "新客"; c.dj = "5"; c.nr = "很好"; c.anon = "0"; c.time = "2024-03-20 10:00:00";
        server.store().comments.add(c);
        server.refresh(gift.findViewById(R.id.gift_detail_swipe_refresh_layout));
        assertEquals(3, comments.getAdapter().getItemCount());
    }

    /** Replies that come after the screen is gone crash nothing: a gift's, a package's or an article's detail, the home tab's failures. */
    @Test
    public void repliesAfterLeavingCrashNothing() throws Exception {
        for (android.os.Bundle b : new android.os.Bundle[]{goods("sp", 101), goods("lhtc", 201), article(2)}) {
            // A bundle that carries a study_code opens the article screen; every other bundle
            // opens the gift detail.
            Class<? extends Activity> screen = b.containsKey("study_code") ? StudyArticleActivity.class : GiftDetailActivity.class;
            // create() and then destroy() at once, so each reply arrives after the screen is gone;
            // the test fails only if something throws.
            Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(b)).create().destroy();
            server.idle();
        }
        try (ServerSocket silent = new ServerSocket(0)) {   // takes the requests and answers none
            ApiConfig.baseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            // The home screen is destroyed while its requests hang on the silent socket; closing
            // the socket then makes them fail with no screen left.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }   // closed: the requests fail
        server.idle();
    }

    /** Taps the banner pages, swiping on until each of the n banners has been shown, and names what they open. */
    private String bannerTargets(Activity main, int n) throws Exception {
        ViewPager pager = main.findViewById(R.id.view_pager_homepage_fragment);
        List<String> opened = new ArrayList<>();
        int first = pager.getCurrentItem();
        // At most n positions are visited, and the loop stops early once n different targets have
        // been seen.
        for (int k = 0; k < n && opened.size() < n; k++) {
            pager.setCurrentItem(first + k, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Each child page is tapped, including the neighbours kept beside the current one,
                // so one position can show several banners.
                tap(pager.getChildAt(i));
                Intent next = shadowOf(main).getNextStartedActivity();
                // The package is stripped from the class name, so a gift banner gives
                // "GiftDetailActivity lhtc201"; other screens add the action code or the special
                // code.
                String target = next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " "
                        + (next.hasExtra("goods_type") ? next.getStringExtra("goods_type") + next.getIntExtra("goods_code", 0)
                        : next.hasExtra("action_code") ? next.getStringExtra("action_code")
                        : String.valueOf(next.getIntExtra("homepage_banner_special_code", 0)));
                if (!opened.contains(target)) opened.add(target);
            }
        }
        // Sorting makes the result independent of the order the pages were seen in; the expected
        // list is in alphabetical order.
        opened.sort(null);
        return opened.toString();
    }

    /**
     * Collects each child's text in order, so the result shows both the order and the duplicates
     * of the history.
     */
    private static String tags(ViewGroup flow) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) words.add(((TextView) flow.getChildAt(i)).getText().toString());
        return words.toString();
    }

    private static android.os.Bundle article(int code) {
        android.os.Bundle b = new android.os.Bundle();
        b.putInt("study_type", 1);
        b.putInt("study_code", code);
        return b;
    }
}
