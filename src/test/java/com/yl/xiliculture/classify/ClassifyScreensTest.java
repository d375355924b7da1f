/*
 * Robolectric tests of the classify tab against the replacement server. The left list picks a
 * group, and the right grid shows that group's classes as the server returns them; tapping a class
 * starts a detail, give-relatives or study screen whose intent extras are checked. Every tap first
 * sleeps past the app's repeat-tap window, then drains the main looper and the server's replies.
 * One test adds classes to the server's store and pulls to refresh, to show which groups reload;
 * another closes the start screen before a reply fails.
 */
package com.yl.xiliculture.classify;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yl.xiliculture.activity.MainActivity;
import com.yl.xiliculture.net.config.ApiConfig;
import com.yl.xiliculture.stubserver.ShopStore;
import com.yl.xiliculture.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassifyScreensTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Each left row shows the server's classes on the right; a class opens detail, give-relatives or the study list. */
    @Test
    public void rowsShowServerClassesAndOpenTheirScreens() {
        // openClassify leaves the classify tab shown, with the first left row selected and its
        // classes in the grid.
        Activity main = openClassify();
        RecyclerView left = main.findViewById(R.id.classify_recycler_view);
        RecyclerView grid = main.findViewById(R.id.fragment_classify_recycler_view);
        assertEquals(Arrays.asList("仪式", "节气", "节日", "礼品", "课程"), texts(left, R.id.classify_left_item_text));
        // Before any tap, the grid holds the classes of the first row, the ceremonies.
        assertEquals(Arrays.asList("乔迁", "婚庆"), texts(grid, R.id.sub_classification_item_text));

        tap(row(left, 1));
        assertEquals(Arrays.asList("立春", "冬至"), texts(grid, R.id.sub_classification_item_text));
        tap(row(left, 2));
        assertEquals(Arrays.asList("春节", "中秋节"), texts(grid, R.id.sub_classification_item_text));
        tap(row(grid, 1));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.yl.xiliculture.home.activity.ClassifyDetailActivity", next.getComponent().getClassName());
        // These extras are what the detail screen receives for the second festival, "中秋节".
        assertEquals("1", next.getStringExtra("classify_type"));
        assertEquals(2, next.getIntExtra("classify_code", 0));

        tap(row(left, 3));
        assertEquals(Arrays.asList("长辈", "恋人", "朋友", "商务"), texts(grid, R.id.sub_classification_item_text));
        tap(row(grid, 3));
        next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.yl.xiliculture.home.activity.GiveRelativesActivity", next.getComponent().getClassName());
        // For the fourth gift class, position 3, both the name "商务" and the code 4 are passed on.
        assertEquals("商务", next.getStringExtra("give_relative_category"));
        assertEquals(4, next.getIntExtra("give_relative_category_code", 0));

        tap(row(left, 4));
        assertEquals(Arrays.asList("礼仪常识", "节日习俗", "茶道", "书画", "视频课堂"), texts(grid, R.id.sub_classification_item_text));
        tap(row(grid, 2));
        next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.yl.xiliculture.home.activity.StudyClassicArtsActivity", next.getComponent().getClassName());
        // The third study item, position 2, opens the study list with study_type 3.
        assertEquals(3, next.getIntExtra("study_type", 0));
    }

    /** A pull reloads ceremonies, solar terms and festivals; gifts stay as first loaded; the selected row is the only marked one. */
    @Test
    public void refreshReloadsFeastsGiftsStayCachedOneRowSelected() throws Exception {
        Activity main = openClassify();
        RecyclerView left = main.findViewById(R.id.classify_recycler_view);
        RecyclerView grid = main.findViewById(R.id.fragment_classify_recycler_view);
        tap(row(left, 3));
        assertEquals(4, grid.getAdapter().getItemCount());

        // New entries are put in the store only after the first load, so the lists show whether a
        // refresh asks the server again.
        named(server.store().gives, 5, "同事");
        named(server.store().qiangdian, 3, "寿宴");
        server.refresh(main.findViewById(R.id.fragment_classify_swipe_refresh_layout));
        tap(row(left, 0));
        // After the pull, the ceremonies carry the added "寿宴", so that group was reloaded from the
        // server.
        assertEquals(Arrays.asList("乔迁", "婚庆", "寿宴"), texts(grid, R.id.sub_classification_item_text));
        tap(row(left, 3));
        // The gift classes stay at 4 although "同事" was added as a fifth, so gifts are served from
        // the first load.
        assertEquals(4, grid.getAdapter().getItemCount());
        // Only row 3, the last one tapped, shows its marker image and selected text; every other
        // row is GONE and unselected.
        for (int i = 0; i < 5; i++) {
            View marker = row(left, i).findViewById(R.id.classify_left_item_img);
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, marker.getVisibility());
            assertEquals(i == 3, row(left, i).findViewById(R.id.classify_left_item_text).isSelected());
        }
    }

    /** A failure that comes back after the start screen was closed is dropped without a toast. */
    @Test
    public void failureAfterTheScreenClosedIsDropped() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        server.idle();
        tap(c.get().findViewById(com.yl.xiliculture.R.id.navigation_classify_layout));
        RecyclerView left = c.get().findViewById(R.id.classify_recycler_view);
        // Port 0 binds a free port whose socket accepts connections but never answers, so the
        // click's request hangs until the socket is closed.
        try (ServerSocket silent = new ServerSocket(0)) {
            ApiConfig.baseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            // The click goes straight to performClick with no pause, so its request is sent while
            // the silent socket is the base URL.
            row(left, 3).performClick();
            // The screen is destroyed and the toasts reset while the request still hangs; closing
            // the socket at the end of the block then makes it fail.
            c.pause().stop().destroy();
            ShadowToast.reset();
        }
        server.idle();
        // The failure comes back to a destroyed screen, which must show no toast.
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Builds one store entry with the code bm and the label mc, for instance 5 and "同事".
     */
    private static void named(List<ShopStore.Named> list, int bm, String mc) {
        ShopStore.Named n = new ShopStore.Named();
        n.bm = bm;
        n.mc = mc;
        list.add(n);
    }

    private Activity openClassify() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.idle();
        tap(main.findViewById(com.yl.xiliculture.R.id.navigation_classify_layout));
        return main;
    }

    /** A tap as a user makes it: apart from the last one (the app drops taps within 600 ms), then the replies. */
    private void tap(View v) {
        try {
            Thread.sleep(650);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        server.idle();
        // Advancing the main looper's clock by 100 ms also runs work posted with a delay after the
        // replies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The row must be laid out; a position without a view holder makes
     * findViewHolderForAdapterPosition return null, and this throws.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the text view with the given id from each adapter position in order, so every row has
     * to be laid out.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
