/*
 * Robolectric tests that drive the home screens against the stub server from ServerRule, which
 * they reach through HomeTestBase. Each test seeds or reads server.store(), starts an activity
 * with extras through start(), then taps and scrolls with the base class helpers. It then checks
 * the views, the next started intent, or what the store now holds. Every helper drains the server
 * and then the main looper, so replies have reached the views before any assert runs. tap() sleeps
 * out the app's real-time double-click guard, so these tests take real seconds.
 */
package com.yl.xiliculture.home;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.yl.xiliculture.activity.MainActivity;
import com.yl.xiliculture.database.helper.DatabaseHelper;
import com.yl.xiliculture.home.activity.AllGiftPackageActivity;
import com.yl.xiliculture.home.activity.AllGiftsActivity;
import com.yl.xiliculture.home.activity.ClassifyDetailActivity;
import com.yl.xiliculture.home.activity.EducatedReasonableActivity;
import com.yl.xiliculture.home.activity.GiftDetailActivity;
import com.yl.xiliculture.home.activity.FullScreenActivity;
import com.yl.xiliculture.home.activity.GiftImageActivity;
import com.yl.xiliculture.home.activity.GiveRelativesActivity;
import com.yl.xiliculture.home.activity.SearchActivity;
import com.yl.xiliculture.home.activity.SearchResultActivity;
import com.yl.xiliculture.home.activity.SpecialActivity;
import com.yl.xiliculture.home.activity.StudyArticleActivity;
import com.yl.xiliculture.home.activity.StudyClassicArtsActivity;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.sdk.layout.TitleBarSearchLayout;
import com.yl.xiliculture.stubserver.ShopStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test builds any activity that a tap would launch itself, from the recorded intent or fresh
 * extras, because Robolectric only records the launch.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest extends HomeTestBase {

    /** Classify detail, special, educated-reasonable and give-relatives show the server's content for their code. */
    @Test
    public void contentScreensShowServerContentRefreshAndPage() throws Exception {
        // 12 more gifts for 春节 (jr 1) and 长辈 (dx 1): two pages of ten
        for (int i = 0; i < 12; i++) {
            // gift() gives type "sp", class 0 and a price equal to the code, so these twelve have
            // codes 300 to 311.
            ShopStore.Goods g = gift(300 + i, 0);
            g.jr.add(1);
            g.dx.add(1);
            // Added to the store before the screen starts, so the first request already sees them.
            server.store().goods.add(g);
        }
        Bundle b = new Bundle();
        b.putString("classify_type", "1");
        b.putInt("classify_code", 1);
        // classify_type and classify_code select the screen's content on the server; the introduce
        // text checked next is the server's text for that code.
        Activity detail = start(ClassifyDetailActivity.class, b);
        assertEquals("辞旧迎新，阖家团圆", text(detail, R.id.classify_detail_introduce_text));
        RecyclerView list = detail.findViewById(R.id.classify_detail_recycler_view);
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd((NestedScrollView) detail.findViewById(R.id.classify_scroll_view));
        // With pages of ten, a second page of six means 16 matches in all. So the store already
        // holds four matching gifts besides the twelve seeded.
        assertEquals(16, list.getAdapter().getItemCount());
        // Drops six seeded gifts, codes 306 to 311, leaving exactly ten matches for the reload.
        server.store().goods.removeIf(g -> g.code >= 306 && g.code < 312);
        server.refresh(detail.findViewById(R.id.classify_detail_swipe_refresh_layout));
        // The count is 10, not 16 plus 10, so a refresh replaces the list from page one rather
        // than appending.
        assertEquals(10, list.getAdapter().getItemCount());
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        // getNextStartedActivity consumes the recorded intent, so each later check sees only
        // launches made after it.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), next.getComponent().getClassName());

        b = new Bundle();
        // The banner image URL points at the stub server's base URL, as the screen would receive
        // it from the home page.
        b.putString("homepage_banner_special_img_url", server.baseUrl() + "img/banner3_1.png");
        b.putInt("homepage_banner_special_code", 1);
        Activity special = start(SpecialActivity.class, b);
        assertEquals(4, ((RecyclerView) special.findViewById(R.id.special_recycler_view)).getAdapter().getItemCount());

        b = new Bundle();
        // Code 1 is the same dx value the seeded gifts carry, so this category has more than one
        // page.
        b.putString("give_relative_category", "长辈");
        b.putInt("give_relative_category_code", 1);
        Activity give = start(GiveRelativesActivity.class, b);
        RecyclerView giveList = give.findViewById(R.id.give_relative_recycler_view);
        assertEquals(10, giveList.getAdapter().getItemCount());
        scrollToEnd((NestedScrollView) give.findViewById(R.id.give_relative_scroll_view));
        // Only "more than ten" is checked, because the size of the second page depends on what the
        // store already held.
        assertTrue(giveList.getAdapter().getItemCount() > 10);

        // Null extras make start() skip putExtras, so the screen runs on its defaults.
        Activity educated = start(EducatedReasonableActivity.class, null);
        WebView web = educated.findViewById(R.id.educated_reasonable_web_view);
        // The shadow records the last URL passed to loadUrl; the page path sits under the server's
        // base URL.
        assertEquals(server.baseUrl() + "page/educated", shadowOf(web).getLastLoadedUrl());
    }

    /** Gift detail for a gift and for a package: content, comments, collect, cart, login, image viewer. */
    @Test
    public void giftDetailShowsGoodsCollectsAddsToCartAndOpensImages() throws Exception {
        // goods() builds the same goods_type and goods_code extras that list rows put in the
        // intents they start.
        Activity gift = start(GiftDetailActivity.class, goods("sp", 101));
        assertEquals("青花瓷茶具套装", text(gift, R.id.gift_detail_name_text));
        // The price is shown with two decimals.
        assertEquals("268.00", text(gift, R.id.gift_detail_price_text));
        assertEquals("20", text(gift, R.id.gift_detail_stock_number_text));
        // The goods' tags are joined with "|".
        assertEquals("正品|包邮", text(gift, R.id.gift_detail_tab_text));
        ViewPager pictures = gift.findViewById(R.id.view_pager_gift_detail);
        // Three pictures for goods 101 feed both this pager and the image viewer opened below.
        assertEquals(3, pictures.getAdapter().getCount());
        tap(gift.findViewById(R.id.comment_option_layout));
        // The comment list fills only after the comment tab is tapped.
        assertEquals(2, ((RecyclerView) gift.findViewById(R.id.gift_comment_recycler_view)).getAdapter().getItemCount());
        tap(gift.findViewById(R.id.add_to_cart_button));   // logged out: sent to login
        assertEquals("com.yl.xiliculture.mine.activity.LoginActivity",
                shadowOf(gift).getNextStartedActivity().getComponent().getClassName());

        // Logs a user in on the server and keeps its id, which the cart line must carry.
        int user = server.login().yluseBm;
        ShadowInstrumentation.getInstrumentation().callActivityOnRestart(gift);   // back from the login, on the same detail
        // Goods type "lhtc" opens the same detail screen for a gift package, with the package's
        // own name and stock.
        Activity pack = start(GiftDetailActivity.class, goods("lhtc", 201));
        assertEquals("新春团圆礼包", text(pack, R.id.gift_detail_name_text));
        assertEquals("15", text(pack, R.id.gift_detail_stock_number_text));

        View collect = gift.findViewById(R.id.gifts_detail_collection_img);
        tap(collect);
        // The selected state mirrors the store: the first tap adds an "sp" collection and the
        // second removes it again.
        assertTrue(collect.isSelected());
        assertEquals("sp", server.store().collections.get(0).type);
        tap(collect);
        assertFalse(collect.isSelected());
        assertTrue(server.store().collections.isEmpty());
        tap(gift.findViewById(R.id.add_to_cart_button));
        assertEquals(101, server.store().cart.get(0).code);
        // The cart line is stored under the logged-in user's id.
        assertEquals(user, server.store().cart.get(0).user);

        // a picture opens the viewer with the whole set; it swipes and saves the shown picture
        tap(((ViewPager) gift.findViewById(R.id.view_pager_gift_detail)).getChildAt(0));
        Intent viewer = shadowOf(gift).getNextStartedActivity();
        assertEquals(GiftImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The storage state is set before the viewer starts, so the save has a mounted external
        // directory to write into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The viewer is built from the recorded intent, so it gets the same three picture URLs.
        Activity images = Robolectric.buildActivity(GiftImageActivity.class, viewer).setup().get();
        ViewPager pager = images.findViewById(R.id.gift_image_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Moving to page 2 must check the third radio button; the assert compares the checked
        // button's child index with the page.
        pager.setCurrentItem(2);
        assertEquals(2, ((RadioGroup) images.findViewById(R.id.gift_image_radio_group_banner))
                .indexOfChild(images.findViewById(((RadioGroup) images.findViewById(R.id.gift_image_radio_group_banner)).getCheckedRadioButtonId())));
        File dir = new File(Environment.getExternalStorageDirectory(), "prineza/xili");
        // The save asks for write permission first, so nothing is written yet.
        images.findViewById(R.id.share_image).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(images).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        assertFalse(dir.exists());
        shadowOf(images.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission result is delivered by hand, as Robolectric shows no dialog; only then
        // does the save start.
        images.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Polls up to 1000 times at 10 ms, about ten seconds. dir.list() is null while the folder
        // does not exist yet.
        for (int i = 0; i < 1000 && (dir.list() == null || dir.list().length == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();   // the image loader answers on the main thread
            Thread.sleep(10);
        }
        // Exactly one file is saved: the picture on the shown page.
        assertEquals(1, dir.list().length);
    }

    /** Home tab: banners, study shortcuts and the hottest list from the server; the next page; a gift opens its detail. */
    @Test
    public void homeTabShowsServerItemsPagesAndOpensDetail() throws Exception {
        Activity main = start(MainActivity.class, null);
        // One radio button per banner, four in all.
        assertEquals(4, ((RadioGroup) main.findViewById(R.id.radio_group_banner)).getChildCount());
        RecyclerView arts = main.findViewById(R.id.five_skill_recycler_view);
        assertEquals(5, arts.getAdapter().getItemCount());
        // The tap is on the row's image view, where the listener sits; position 2 yields
        // study_type 3.
        tap(arts.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.five_skill_img_view));
        Intent study = shadowOf(main).getNextStartedActivity();
        assertEquals(StudyClassicArtsActivity.class.getName(), study.getComponent().getClassName());
        assertEquals(3, study.getIntExtra("study_type", 0));

        RecyclerView hottest = main.findViewById(R.id.homepage_hottest_recycler_view);
        // No gifts are seeded here, so both pages come from the store's own goods.
        assertEquals(10, hottest.getAdapter().getItemCount());
        scrollToEnd((NestedScrollView) main.findViewById(R.id.homepage_fragment_scroll_view));
        // The scroll to the bottom loads the next page, six more rows.
        assertEquals(16, hottest.getAdapter().getItemCount());
        tap(hottest.findViewHolderForAdapterPosition(0).itemView);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row's type and code travel as extras to the detail screen.
        assertEquals("sp", detail.getStringExtra("goods_type"));
        assertEquals(105, detail.getIntExtra("goods_code", 0));   // 西湖龙井礼盒, the hottest
    }

    /** Search: hot words and earlier searches as tags; a typed or tapped word lists gifts; a result opens its detail. */
    @Test
    public void searchShowsTagsAndListsMatchingGifts() throws Exception {
        // The history row is written to the app's local database before the screen opens, so it
        // appears as a stored earlier search.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("historySearchKey", "刺绣");
        db.insert("HistorySearchKey", null, row);
        // Closed so the activity opens its own connection on a settled file.
        db.close();
        Activity search = start(SearchActivity.class, null);
        ViewGroup hot = search.findViewById(R.id.hot_search_flow_layout);
        ViewGroup history = search.findViewById(R.id.history_search_flow_layout);
        assertEquals("茶具", ((TextView) hot.getChildAt(0)).getText().toString());
        // Four hot words come from the server, in server order, 茶具 first.
        assertEquals(4, hot.getChildCount());
        assertEquals("刺绣", ((TextView) history.getChildAt(0)).getText().toString());

        // Passing true submits the query as the keyboard's search key does. The search view is
        // reached through a static getter.
        TitleBarSearchLayout.getSearchView().setQuery("茶", true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent typed = shadowOf(search).getNextStartedActivity();
        assertEquals("茶", typed.getStringExtra("search_content"));
        // A new search goes to the front of the history tags, ahead of 刺绣.
        assertEquals("茶", ((TextView) history.getChildAt(0)).getText().toString());
        // Tapping a hot tag starts a search with that tag's text; the third tag is 礼包.
        tap(hot.getChildAt(2));
        assertEquals("礼包", shadowOf(search).getNextStartedActivity().getStringExtra("search_content"));

        // The result screen gets the typed search's own extras, so it searches for 茶.
        Activity result = start(SearchResultActivity.class, typed.getExtras());
        RecyclerView list = result.findViewById(R.id.search_result_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());   // 青花瓷茶具套装, 普洱茶饼
        // The second button switches the same list to gift packages matching 茶.
        tap(result.findViewById(R.id.search_result_button2));
        assertEquals(2, list.getAdapter().getItemCount());   // 中秋赏月礼包, 乔迁雅致礼包
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("lhtc", detail.getStringExtra("goods_type"));
        // The first package row carries type "lhtc" and code 202.
        assertEquals(202, detail.getIntExtra("goods_code", 0));
    }

    /** All gifts by first and second class, page by page; the 礼包 class opens all gift packages. */
    @Test
    public void allGiftsListsAClassPageByPageAndPackages() throws Exception {
        // These twelve gifts have class 11. They are counted in the fourteen results after 瓷器 is
        // chosen, so that choice filters on class 11.
        for (int i = 0; i < 12; i++) server.store().goods.add(gift(300 + i, 11));
        Activity all = start(AllGiftsActivity.class, null);
        RecyclerView gifts = all.findViewById(R.id.all_gift_recycler_view);
        // Unfiltered, the first page holds ten gifts.
        assertEquals(10, gifts.getAdapter().getItemCount());
        // The filter tap shows the first-class list, with four classes.
        tap(all.findViewById(R.id.filter_layout));
        RecyclerView first = all.findViewById(R.id.first_classify_recycler_view);
        assertEquals(4, first.getAdapter().getItemCount());
        tap(first.findViewHolderForAdapterPosition(0).itemView);   // 传统工艺
        RecyclerView second = all.findViewById(R.id.second_classify_recycler_view);
        assertEquals(3, second.getAdapter().getItemCount());        // 不限, 瓷器, 刺绣
        tap(second.findViewHolderForAdapterPosition(1).itemView);  // 瓷器: 2 + 12 gifts
        assertEquals("瓷器", text(all, R.id.filter_text));
        // The result text counts every match on the server, while the list below still shows only
        // its first page of ten.
        assertEquals("14个结果", text(all, R.id.all_result_number_text));
        assertEquals(10, gifts.getAdapter().getItemCount());
        // This list has no outer NestedScrollView, so the RecyclerView itself is scrolled and
        // given three seconds to settle.
        scrollListToEnd(gifts);
        assertEquals(14, gifts.getAdapter().getItemCount());

        // 礼包 does not filter this list; it starts the package screen instead.
        tap(first.findViewHolderForAdapterPosition(3).itemView);   // 礼包
        Intent packages = shadowOf(all).getNextStartedActivity();
        assertEquals(AllGiftPackageActivity.class.getName(), packages.getComponent().getClassName());
        Activity pack = start(AllGiftPackageActivity.class, null);
        // The package screen lists four packages from the store.
        assertEquals(4, ((RecyclerView) pack.findViewById(R.id.all_gift_package_recycler_view)).getAdapter().getItemCount());
    }

    /** Study: a category lists its articles; an article shows text, video and discussions; new ones appear after sending. */
    @Test
    public void studyListsArticlesAndTakesDiscussions() throws Exception {
        // A second user, 老张, is logged in only to own a discussion.
        int other = server.login("13900000009", "123456", "老张").yluseBm;
        // Posts the discussion through the app's own API call, on article 4, the article opened
        // below.
        server.call(cb -> ApiRequests.requestAddDiscuss("讲得好", 4, other, cb));
        // Logs the default test user back in, so the discussion and reply below are sent as 测试用户.
        server.login();
        Bundle type = new Bundle();
        type.putInt("study_type", 1);
        Activity arts = start(StudyClassicArtsActivity.class, type);
        RecyclerView list = arts.findViewById(R.id.study_art_recycler_view);
        // Category 1 has two articles; the first opens with study_code 1.
        assertEquals(2, list.getAdapter().getItemCount());
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.study_article_item_layout));
        Intent open = shadowOf(arts).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("study_code", 0));

        Bundle article = new Bundle();
        article.putInt("study_type", 3);
        article.putInt("study_code", 4);
        Activity page = start(StudyArticleActivity.class, article);
        assertEquals("功夫茶入门", text(page, R.id.article_title_text));
        assertEquals("陈老师", text(page, R.id.article_speaker_text));
        WebView web = page.findViewById(R.id.study_article_web_view);
        // The article text goes through loadDataWithBaseURL, not a URL, so its data is searched
        // for a known word.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("温杯"));
        VideoView video = page.findViewById(R.id.study_article_video_view);
        tap(page.findViewById(R.id.study_article_play_image));
        // The play tap sets the video source to the article's media file on the server.
        assertEquals(server.baseUrl() + "media/jy4.mp4", shadowOf(video).getVideoURIString());
        video.seekTo(12000);
        View full = page.findViewById(R.id.video_full_screen_image);
        full.performClick();
        // Full screen is started for a result, so the recorded intent is the one the result must
        // be matched against.
        Intent fullIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity fullScreen = Robolectric.buildActivity(FullScreenActivity.class, fullIntent).setup().get();
        fullScreen.onBackPressed();   // the system back key, as the back image
        // The full-screen result is delivered back by hand, with the code and intent it set when
        // back was pressed.
        shadowOf(page).receiveResult(fullIntent, shadowOf(fullScreen).getResultCode(), shadowOf(fullScreen).getResultIntent());
        // The video sits at 11000 ms, 1000 before the seek, so the position comes from the
        // full-screen result.
        assertEquals(11000, video.getCurrentPosition());

        RecyclerView discussions = page.findViewById(R.id.article_recycler_view);
        // Only 老张's discussion is listed at first.
        assertEquals(1, discussions.getAdapter().getItemCount());
        tap(page.findViewById(R.id.article_comment_img));
        send("先温杯");
        // The new discussion is put first, which moves 老张's to position 1.
        assertEquals(2, discussions.getAdapter().getItemCount());
        // Tapping a discussion makes the next send a reply to it.
        tap(discussions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.discuss_item_layout)); // 老张's
        send("同意");
        RecyclerView replies = discussions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.discuss_recycler_view);
        assertEquals(1, replies.getAdapter().getItemCount());
        // A reply reads "<sender> 回复 <target>:<text>", inside the replied discussion's nested
        // list.
        assertEquals("测试用户 回复 老张:同意", ((TextView) replies.getChildAt(0).findViewById(R.id.reply_discuss_item_text)).getText().toString());
    }
}
