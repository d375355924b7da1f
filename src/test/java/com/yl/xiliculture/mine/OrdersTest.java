/*
 * Robolectric tests that drive the order screens of the mine module against the stub shop server
 * provided by ServerRule. Each test first creates orders through the same API calls the app uses,
 * via order(), and then opens the screens with start() or openOrders(). It taps rows and buttons
 * with tap() and checks both the views and the server's ShopStore. After every action the helpers
 * let the server replies arrive and idle the main looper, so assertions see settled state. Row
 * indices follow the layout of one head, one row per goods and one footer per order, so each
 * single-goods order takes three rows.
 */
package com.yl.xiliculture.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.yl.xiliculture.mine.activity.ApplyDrawbackActivity;
import com.yl.xiliculture.mine.activity.LogisticDetailActivity;
import com.yl.xiliculture.mine.activity.MineOrderActivity;
import com.yl.xiliculture.mine.activity.OrderDetailActivity;
import com.yl.xiliculture.mine.activity.WaitCommentActivity;
import com.yl.xiliculture.mine.list.OrderList.OrderPagerAdapter;
import com.yl.xiliculture.mine.list.comment.CommentAdapter;
import com.yl.xiliculture.mine.list.comment.CommentItem;
import com.yl.xiliculture.mine.list.comment.CommentTagAdapter;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.config.ApiConfig;
import com.yl.xiliculture.net.model.AddOrderModel.AddOrderResponse;
import com.yl.xiliculture.stubserver.ShopStore;
import com.yl.xiliculture.testing.ServerRule;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Gives each test the stub server, its store and the login used by setUp; the tests reach the
     * API only through this rule or through ApiConfig.baseUrl.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The logged-in user's code, passed to every cart, order and update request.
     */
    private int user;

    @Before
    public void setUp() {
        // Logs in before each test so that order() and the screens act as this user.
        user = server.login().yluseBm;
    }

    /** Every tab lists the user's orders of its status, ten a page, and a pull reloads it. */
    @Test
    public void tabsListTheirStatusPageByPageAndRefresh() throws Exception {
        // Twelve unpaid orders fill more than one ten-order page, so the unpaid tab needs a second
        // page, while the all tab holds sixteen orders in total.
        for (int i = 0; i < 12; i++) order(101, "0");
        order(102, "1");
        order(103, "2");
        order(104, "3");
        Activity orders = openOrders("1");
        ViewPager pager = orders.findViewById(R.id.mine_order_view_pager);
        // Opening with type "1" lands on tab 2, so a type maps to the tab one past its status.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("待发货", pager.getAdapter().getPageTitle(2));
        // rows: head, one per goods, footer
        int[] rows = {30, 30, 3, 3, 3};
        // Tabs 0 and 1 each show ten orders × 3 rows = 30 (of sixteen and twelve), while the three
        // single-order tabs show 3 each.
        for (int i = 0; i < rows.length; i++) assertEquals("tab " + i, rows[i], list(orders, i).getAdapter().getItemCount());
        // Row 1 is the goods row of the only status "3" order, which used goods 104.
        assertEquals("湘绣挂画", text(list(orders, 4), 1, R.id.order_item_title_text));

        RecyclerView unpaid = list(orders, 1);
        // Flinging to the end triggers loading of the next page; the looper is then advanced three
        // seconds and the server drained before counting.
        unpaid.fling(0, 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        server.idle();
        // All twelve unpaid orders are now loaded: 12 × 3 = 36 rows.
        assertEquals(36, unpaid.getAdapter().getItemCount());

        // The first ten stored orders are the oldest unpaid ones, so two unpaid orders remain and
        // a reload must replace the list, giving 2 × 3 = 6 rows rather than appending.
        server.store().orders.subList(0, 10).clear();
        refresh(page(orders, 1));
        assertEquals(6, unpaid.getAdapter().getItemCount());
    }

    /** Cancel asks first and moves the order out of its tab; pay opens the payment screen; confirm receipt moves it on. */
    @Test
    public void listButtonsCancelPayAndConfirmReceipt() throws Exception {
        String kept = order(101, "0");
        String cancelled = order(102, "0");
        String sent = order(103, "2");
        Activity orders = openOrders("0");
        RecyclerView unpaid = list(orders, 1);
        // Row 2 is the footer of the newest unpaid order (cancelled); its middle button asks for
        // cancellation through a dialog.
        tap(unpaid, 2, R.id.order_item_button_middle_text);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_button_cancel));
        // Dismissing the dialog must leave the order unpaid on the server.
        assertEquals("0", server.store().order(cancelled).xldtZt);
        tap(unpaid, 2, R.id.order_item_button_middle_text);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_button_confirm));
        // Confirming moves the order to status "4", and the unpaid tab drops its three rows,
        // leaving only the kept order.
        assertEquals("4", server.store().order(cancelled).xldtZt);
        assertEquals(3, unpaid.getAdapter().getItemCount());

        tap(unpaid, 2, R.id.order_item_button_right_text);
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals("com.yl.xiliculture.shoppingcart.activity.PaymentModeActivity", pay.getComponent().getClassName());
        assertEquals(kept, pay.getStringExtra("order_no"));
        // The payment screen receives the order total as a double extra; 268.0 is what the stub
        // store yields for goods 101.
        assertEquals(268.0, pay.getDoubleExtra("payment_money", 0), 0.001);
        tap(unpaid, 2, R.id.order_item_button_middle_text);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_button_confirm));
        // Cancelling the kept order as well removes the last three rows.
        assertEquals(0, unpaid.getAdapter().getItemCount());   // the last one gone: the tab is empty
        assertEquals(View.VISIBLE, page(orders, 1).findViewById(R.id.no_order_image).getVisibility());

        // Tab 3 holds the sent order; its right footer button confirms receipt, moving it to
        // status "3".
        tap(list(orders, 3), 2, R.id.order_item_button_right_text);
        assertEquals("3", server.store().order(sent).xldtZt);
        assertEquals(0, list(orders, 3).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page(orders, 3).findViewById(R.id.no_order_image).getVisibility());
        // A freshly opened orders screen shows the received order on tab 4.
        assertEquals("苏绣团扇", text(list(openOrders("3"), 4), 1, R.id.order_item_title_text));
    }

    /** A row opens the detail: address, goods, totals, status, and the buttons of that status. */
    @Test
    public void detailShowsTheOrderAndItsButtonsWork() throws Exception {
        String no = order(103, "2");
        Activity orders = openOrders("2");
        // Tapping the head row of the order opens its detail screen, which is started by hand from
        // the recorded intent.
        tap(list(orders, 3), 0, R.id.order_item_head_layout);
        Activity detail = start(shadowOf(orders).getNextStartedActivity());
        assertEquals(OrderDetailActivity.class, detail.getClass());
        assertEquals("张三", text(detail, R.id.order_detail_name_text));
        // The address line is built from the region code and street passed in order().
        assertEquals("北京市 北京市 东城区  礼仪街1号", text(detail, R.id.order_detail_address_text));
        assertEquals(no, text(detail, R.id.order_no_text));
        assertEquals("卖家已发货", text(detail, R.id.order_status_text));
        // The amount is formatted with two decimals.
        assertEquals("158.00", text(detail, R.id.order_detail_wait_payment_text));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.order_detail_recycler_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sent_order_time_layout).getVisibility());

        // On a sent order the right detail button confirms receipt, updates the server and closes
        // the detail.
        tap(detail.findViewById(R.id.order_detail_button_right_text));
        assertEquals("3", server.store().order(no).xldtZt);
        assertTrue(detail.isFinishing());
    }

    /** The trace of a sent order shows newest first, with carrier, number and state. */
    @Test
    public void logisticsShowTheTraceNewestFirst() throws Exception {
        String no = order(104, "3");
        Activity orders = openOrders("3");
        // On tab 4 the middle footer button of a received order opens its logistics trace.
        tap(list(orders, 4), 2, R.id.order_item_button_middle_text);
        Activity trace = start(shadowOf(orders).getNextStartedActivity());
        assertEquals(LogisticDetailActivity.class, trace.getClass());
        assertEquals("顺丰速运", text(trace, R.id.logistic_company_name_text));
        // The stub carrier's tracking number is the order number with its first two characters
        // replaced by "SF".
        assertEquals("SF" + no.substring(2), text(trace, R.id.logistics_order_no_text));
        assertEquals("已签收", text(trace, R.id.logistics_status_text));
        RecyclerView rows = trace.findViewById(R.id.logistic_detail_recycler_view);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Row 0 is the newest trace entry and row 2 the oldest of three.
        assertEquals("已签收，签收人：张三", text(rows, 0, R.id.logistic_detail_msg_item_text));
        assertEquals("商家已接单，正在备货", text(rows, 2, R.id.logistic_detail_msg_item_text));
    }

    /** A refund needs a reason; with one it is sent, and the order's refund screen then shows its progress. */
    @Test
    public void refundNeedsAReasonThenIsSentAndShown() throws Exception {
        String no = order(105, "1");
        Activity orders = openOrders("1");
        // The right0 footer button of a status "1" order opens the refund screen.
        tap(list(orders, 2), 2, R.id.order_item_button_right0_text);
        Activity refund = start(shadowOf(orders).getNextStartedActivity());
        assertEquals(ApplyDrawbackActivity.class, refund.getClass());
        tap(refund.findViewById(R.id.drawback_button));
        // Sending with no reason only shows a toast, and nothing reaches the server.
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().order(no).drawback);

        tap(refund.findViewById(R.id.select_drawback_reason_layout));
        // The reason picker is a popup window, so its list is found through the application's
        // latest popup rather than the activity.
        ListView reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_window_drawback_reason_list_view);
        // Choosing the first reason, then tapping the money type text, gives the refund a reason
        // and a refund kind, which are sent as xlremark and xltkLb.
        reasons.performItemClick(null, 0, 0);
        tap(refund.findViewById(R.id.drawback_money_type_text));
        tap(refund.findViewById(R.id.drawback_button));
        ShopStore.Order o = server.store().order(no);
        assertEquals("大小/尺寸与商品描述不符", o.drawback.get("xlremark"));
        assertEquals("2", o.drawback.get("xltkLb"));
        assertTrue(refund.isFinishing());

        // After a reload the same button opens the refund screen in display mode: apply form and
        // send button hidden, status, reason and apply time shown.
        refresh(page(orders, 2));
        tap(list(orders, 2), 2, R.id.order_item_button_right0_text);
        Activity shown = start(shadowOf(orders).getNextStartedActivity());
        assertEquals(View.GONE, shown.findViewById(R.id.drawback_apply_layout).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.drawback_button).getVisibility());
        assertEquals("退款处理中", text(shown, R.id.drawback_status_text));
        assertEquals("大小/尺寸与商品描述不符", text(shown, R.id.drawback_reason_text));
        assertFalse(text(shown, R.id.drawback_apply_time_text).isEmpty());
    }

    /** Rating, text and picked pictures are uploaded and submitted; the order leaves the tab and the goods show the comment. */
    @Test
    public void commentIsUploadedSubmittedAndShownOnTheGoods() throws Exception {
        String no = order(101, "3");
        Activity orders = openOrders("3");
        // On tab 4 the right footer button opens the comment screen for the received order.
        tap(list(orders, 4), 2, R.id.order_item_button_right_text);
        Activity comment = start(shadowOf(orders).getNextStartedActivity());
        assertEquals(WaitCommentActivity.class, comment.getClass());
        View publish = comment.findViewById(R.id.title_right_text);
        tap(publish);
        // Publishing without a rating is refused with a toast, before any upload.
        assertEquals("请为每件商品评分", ShadowToast.getTextOfLatestToast());

        RecyclerView cards = comment.findViewById(R.id.wait_comment_recycler_view);
        ((RatingBar) card(cards).findViewById(R.id.rating_bar)).setRating(4f);
        // Letting the looper run here lets the rating change reach the card before its text is
        // set.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) card(cards).findViewById(R.id.comment_item_content_edit)).setText("茶具精美，包装用心");
        // Picking pictures needs mounted external storage, so the shadow is set to mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pick(comment, cards, "content://pictures/1");
        Thread.sleep(1000); // pictures are named after the second they were picked in
        pick(comment, cards, "content://pictures/2");
        RecyclerView pictures = card(cards).findViewById(R.id.comment_item_recycler_view);
        // Each picked picture is uploaded at once, so the stored file paths are checked before
        // publishing: "up/", digits, an underscore, fourteen digits, ".jpg".
        assertEquals(3, pictures.getAdapter().getItemCount()); // two pictures and the add slot
        for (String path : server.store().files.keySet()) assertTrue(path, path.matches("up/\\d+_\\d{14}\\.jpg"));

        tap(publish);
        // Exactly one comment must reach the store for this order, carrying the rating as "4", the
        // text and both uploaded pictures.
        List<ShopStore.Comment> sent = server.store().comments.stream().filter(c -> no.equals(c.order)).collect(Collectors.toList());
        assertEquals(1, sent.size());
        assertEquals("4", sent.get(0).dj);
        assertEquals("茶具精美，包装用心", sent.get(0).nr);
        assertEquals(2, sent.get(0).pics.size());
        // Commenting moves the order to status "5" and returns RESULT_OK, so the order no longer
        // lists on tab 4.
        assertEquals("5", server.store().order(no).xldtZt);
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        assertEquals(0, list(openOrders("3"), 4).getAdapter().getItemCount());

        // The goods page lives in another module, so it is started by class name, and its view ids
        // come from that module's R.
        Intent goods = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.yl.xiliculture.home.activity.GiftDetailActivity");
        goods.putExtra("goods_type", "sp").putExtra("goods_code", 101);
        Activity gift = start(goods);
        tap(gift.findViewById(com.yl.xiliculture.home.R.id.comment_option_layout));
        RecyclerView shown = gift.findViewById(com.yl.xiliculture.home.R.id.gift_comment_recycler_view);
        boolean found = false;
        // The new comment is searched for among all shown rows, since other comments on goods 101
        // may come first.
        for (int i = 0; i < shown.getAdapter().getItemCount(); i++) {
            found |= text(shown, i, com.yl.xiliculture.home.R.id.comment_content_text).equals("茶具精美，包装用心");
        }
        assertTrue(found);
    }

    /** The all tab lists each order once and routes every button of every status to its action. */
    @Test
    public void allTabRoutesTheButtonsOfEachStatus() throws Exception {
        String closed = order(101, "0");
        // One order is cancelled straight through the API, so the all tab also holds a status "4"
        // order.
        server.call(cb -> ApiRequests.requestUpdateOrder(user, closed, "4", cb));
        order(102, "3");
        order(103, "2");
        order(104, "1");
        order(105, "0");
        Activity orders = openOrders("10");
        RecyclerView all = list(orders, 0);
        // Five orders × 3 rows; newest first puts 105 (status "0") at rows 0–2, 104 at 3–5, 103 at
        // 6–8, 102 at 9–11 and the cancelled 101 at 12–14.
        assertEquals(15, all.getAdapter().getItemCount()); // newest first: 0, 1, 2, 3, 4
        assertEquals(View.GONE, row(all, 5).findViewById(R.id.order_item_button_layout).getVisibility());

        // Rows 2, 5, 8, 11 and 14 are the footers; each tap below must start the activity that its
        // status's tab would start.
        tap(all, 2, R.id.order_item_button_right_text);
        assertStarted(orders, "com.yl.xiliculture.shoppingcart.activity.PaymentModeActivity");
        tap(all, 5, R.id.order_item_button_right0_text);
        assertStarted(orders, ApplyDrawbackActivity.class.getName());
        tap(all, 8, R.id.order_item_button_middle_text);
        assertStarted(orders, LogisticDetailActivity.class.getName());
        tap(all, 11, R.id.order_item_button_middle_text);
        assertStarted(orders, LogisticDetailActivity.class.getName());
        tap(all, 11, R.id.order_item_button_right_text);
        assertStarted(orders, WaitCommentActivity.class.getName());

        // Deleting the cancelled order removes it from the store entirely.
        tap(all, 14, R.id.order_item_button_right_text); // closed: delete
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_button_confirm));
        assertNull(server.store().order(closed));
        tap(all, 11, R.id.order_item_button_left_text); // done: delete
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_button_confirm));
        tap(all, 8, R.id.order_item_button_right_text); // sent: confirm receipt
        tap(all, 2, R.id.order_item_button_middle_text); // unpaid: cancel
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_button_confirm));
        // Left in store order: 103 now received ("3"), 104 untouched ("1"), 105 cancelled ("4");
        // 101 and 102 were deleted.
        assertEquals("3,1,4", server.store().orders.stream().map(o -> o.xldtZt).collect(Collectors.joining(",")));
        // Three orders remain, so 3 × 3 = 9 rows without reopening the screen.
        assertEquals(9, all.getAdapter().getItemCount());
    }

    /** Two pulls before the first reply (the spinner stops at once): every tab still lists page one once. */
    @Test
    public void overlappingReloadsListPageOneOnce() throws Exception {
        order(101, "0");
        order(102, "1");
        order(103, "2");
        order(104, "3");
        Activity orders = openOrders("10");
        // The all tab shows four orders (12 rows), and each status tab shows one (3 rows).
        int[] rows = {12, 3, 3, 3, 3};
        for (int i = 0; i < rows.length; i++) {
            // Two pulls are issued before the server is drained, so both reloads are in flight
            // together, and the count proves page one was not added twice.
            pull(page(orders, i), 2);
            server.idle();
            assertEquals("tab " + i, rows[i], list(orders, i).getAdapter().getItemCount());
        }
    }

    /** Leaving the orders while their reloads are unanswered: the late failures find no screen and are dropped. */
    @Test
    public void repliesAfterLeavingTheOrdersAreDropped() throws Exception {
        order(101, "3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineOrderActivity.class).putExtra("order_type", "10");
        ActivityController<MineOrderActivity> c = Robolectric.buildActivity(MineOrderActivity.class, intent).setup();
        // Draining here lets the initial loads finish against the stub before the address is
        // switched.
        server.idle();
        // The socket's backlog accepts connections at the OS level without any accept() call, so
        // requests connect and then wait for a reply.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            ApiConfig.baseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/"; // takes the calls, never answers
            // One pull on each of the five tabs starts a reload that stays unanswered.
            for (int i = 0; i < 5; i++) pull(page(c.get(), i), 1);
            // The activity is destroyed while the reloads are still pending.
            c.pause().stop().destroy();
        } // closing it fails every call
        // Draining delivers the failures after the screen is gone; the test passes when nothing
        // throws.
        server.idle();
    }

    /** An order the carrier has not yet traced: the carrier shows and the loading ends. */
    @Test
    public void logisticsWithoutATraceYet() throws Exception {
        // A reply with the carrier name but no trace entries; the same body is sent for every
        // path.
        byte[] reply = "{\"code\":200,\"data\":{\"xlwlgsMc\":\"顺丰速运\"}}".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free loopback port, read back for baseUrl below.
        HttpServer carrier = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        carrier.createContext("/", x -> {
            x.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            x.sendResponseHeaders(200, reply.length);
            x.getResponseBody().write(reply);
            x.close();
        });
        carrier.start();
        try {
            ApiConfig.baseUrl = "http://127.0.0.1:" + carrier.getAddress().getPort() + "/";
            Activity trace = start(new Intent(RuntimeEnvironment.getApplication(), LogisticDetailActivity.class)
                    .putExtra("user_code", user).putExtra("order_no", "DD1"));
            assertEquals("顺丰速运", text(trace, R.id.logistic_company_name_text));
            // The loading dialog must be closed even though there is no trace to list.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            carrier.stop(0);
        }
    }

    /** A comment card rebound to another comment takes that one's mode, and only its listeners, once. */
    @Test
    public void commentCardTakesTheModeAndListenersOfItsComment() throws Exception {
        Activity host = start(new Intent(RuntimeEnvironment.getApplication(), WaitCommentActivity.class));
        RecyclerView cards = host.findViewById(R.id.wait_comment_recycler_view);
        // The card starts as a read-only comment rated "5".
        List<CommentItem> items = new ArrayList<>(Arrays.asList(comment(host, "5", true)));
        CommentAdapter adapter = new CommentAdapter(host, items);
        // A shared counter bumped by rating, anonymous and after-text callbacks, so it shows how
        // many listeners fire.
        int[] calls = new int[1];
        adapter.setCommentListener(new CommentAdapter.CommentItemListener() {
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser, int position) { calls[0]++; }
            public void onAnonymousClick(View view, int position) { calls[0]++; }
        });
        adapter.setTextListener(new CommentAdapter.CommentTextListener() {
            public void onBeforeTextChanged(CharSequence s, int start, int count, int after, int position) { }
            public void onTextChanged(CharSequence s, int start, int before, int count, int position) { }
            public void onAfterTextChanged(android.text.Editable s, EditText view, int position) { calls[0]++; }
        });
        cards.setLayoutManager(new LinearLayoutManager(host));
        cards.setAdapter(adapter);
        layout();

        // The item at position 0 is swapped for an editable one with no rating, so the same holder
        // is rebound.
        items.set(0, comment(host, null, false)); // the read-only card now shows an editable comment
        // Three rebinds of the same holder; if each added listeners, one text change would count
        // more than once.
        for (int i = 0; i < 3; i++) {
            adapter.notifyDataSetChanged();
            layout();
        }
        RatingBar bar = card(cards).findViewById(R.id.rating_bar);
        EditText edit = card(cards).findViewById(R.id.comment_item_content_edit);
        assertFalse(bar.isIndicator());
        // An editable card needs its text field enabled, focusable in touch mode and with a key
        // listener.
        assertTrue(edit.isEnabled() && edit.isFocusableInTouchMode() && edit.getKeyListener() != null);
        calls[0] = 0;
        edit.setText("好");
        // Exactly one callback for one text change shows the listener was attached once.
        assertEquals(1, calls[0]);

        // Rebinding to a read-only comment must detach the editing listeners.
        items.set(0, comment(host, "3", true)); // and back to a read-only one
        adapter.notifyDataSetChanged();
        layout();
        calls[0] = 0;
        ((RatingBar) card(cards).findViewById(R.id.rating_bar)).setRating(1f);
        ((EditText) card(cards).findViewById(R.id.comment_item_content_edit)).setText("改");
        card(cards).findViewById(R.id.comment_item_anonymous_publication_text).performClick();
        // Rating, text and anonymous changes on the read-only card reach no listener.
        assertEquals(0, calls[0]);
    }

    /** With five pictures the add slot hides; its holder, rebound to a picture once one goes, shows it. */
    @Test
    public void commentPictureShowsInTheHolderOfTheHiddenAddSlot() throws Exception {
        Activity host = start(new Intent(RuntimeEnvironment.getApplication(), WaitCommentActivity.class));
        RecyclerView grid = host.findViewById(R.id.wait_comment_recycler_view);
        List<String> pictures = new ArrayList<>();
        // Five pictures is the count at which the add slot at position 5 hides.
        for (int i = 0; i < 5; i++) pictures.add(server.baseUrl() + "up/" + i + ".jpg");
        CommentTagAdapter tags = new CommentTagAdapter(host, pictures);
        grid.setLayoutManager(new LinearLayoutManager(host));
        // The holder is created and bound by hand, without layout, so one holder can be reused for
        // two positions.
        CommentTagAdapter.CommentTagHolder holder = tags.createViewHolder(grid, 0);
        tags.getItemCount(); // as RecyclerView asks before binding
        tags.bindViewHolder(holder, 5);
        // Bound to the add slot with five pictures present, the image view is hidden.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.comment_tag_img_view).getVisibility());

        pictures.remove(0);
        tags.getItemCount();
        // With four pictures, position 0 is a picture, and the reused holder must make its image
        // visible again.
        tags.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.comment_tag_img_view).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** Puts goods in the cart and orders them through the server's calls, then pays/ships/receives up to status. */
    private String order(int goods, String status) {
        // The new cart line is taken to be the last one in the store's cart, and its id is the
        // line passed to the order request.
        server.call(cb -> ApiRequests.requestAddToCart(goods, "sp", user, cb));
        String line = String.valueOf(server.store().cart.get(server.store().cart.size() - 1).id);
        AddOrderResponse r = server.call(cb -> ApiRequests.requestAddOrder(user, line, "",
                "110101", "礼仪街1号", "张三", "13900000000", cb));
        String no = r.data.xlddBm;
        // Status is advanced one step at a time from 1 up to the target; for "0" the loop runs
        // zero times, and for "3" it sends 1, 2, then 3.
        for (int s = 1; s <= Integer.parseInt(status); s++) {
            String to = String.valueOf(s);
            server.call(cb -> ApiRequests.requestUpdateOrder(user, no, to, cb));
        }
        // Confirms the store reached the wanted status before the test relies on it.
        assertEquals(status, server.store().order(no).xldtZt);
        // Returns the order number the server assigned.
        return no;
    }

    /**
     * Opens the orders screen on the tab chosen by the order_type extra.
     */
    private Activity openOrders(String type) {
        Bundle b = new Bundle();
        b.putString("order_type", type);
        return start(new Intent(RuntimeEnvironment.getApplication(), MineOrderActivity.class).putExtras(b));
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        try {
            // The activity class is loaded from the intent's component name, so intents recorded
            // from other screens can be started.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs the full create–start–resume cycle; draining the server and the looper
            // then lets the screen's first load finish.
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            server.idle();
            shadowOf(Looper.getMainLooper()).idle();
            return a;
        } catch (ClassNotFoundException e) {
            // An intent naming a missing class fails the test.
            throw new AssertionError(e);
        }
    }

    private static void assertStarted(Activity from, String cls) {
        // Consumes the next recorded start, so consecutive checks each see their own tap's intent.
        assertEquals(cls, shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static View page(Activity orders, int tab) {
        ViewPager pager = orders.findViewById(R.id.mine_order_view_pager);
        // Takes the tab's fragment from the pager adapter and returns its view, from which the
        // list and refresh layout are found.
        return ((OrderPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private static RecyclerView list(Activity orders, int tab) {
        return page(orders, tab).findViewById(R.id.mine_order_recycler_view);
    }

    private static View card(RecyclerView cards) {
        // Position 0 must already be laid out, or findViewHolderForAdapterPosition returns null.
        return cards.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) row(list, row).findViewById(id)).getText().toString();
    }

    /** The row's view, scrolled into place. */
    private static View row(RecyclerView list, int row) {
        // A row off screen has no holder, so it is scrolled into place and the looper advanced for
        // layout before the lookup.
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    /** A click past the app's double-click guard, then the replies it causes. */
    private void tap(View v) throws Exception {
        // Clearing the recorded last click lets taps in quick succession all be handled.
        ServerRule.forgetLastClick();
        v.performClick();
        server.idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(RecyclerView list, int row, int id) throws Exception {
        tap(row(list, row).findViewById(id));
    }

    /** Taps the add slot of the first card and answers the image chooser with a picture. */
    private void pick(Activity comment, RecyclerView cards, String uri) throws Exception {
        RecyclerView pictures = card(cards).findViewById(R.id.comment_item_recycler_view);
        // The add slot is the last position of the picture grid.
        tap(pictures, pictures.getAdapter().getItemCount() - 1, R.id.comment_tag_img_view);
        // The started chooser intent is answered below with receiveResult.
        Intent chooser = shadowOf(comment).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 64×64 PNG is served for the URI, so the screen can read an image from the content
        // resolver.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(comment.getContentResolver()).registerInputStreamSupplier(Uri.parse(uri), () -> new ByteArrayInputStream(png.toByteArray()));
        // Returning RESULT_OK with the URI triggers the upload, which is then drained.
        shadowOf(comment).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        server.idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the listener the screen gave its SwipeRefreshLayout, as a pull down does, and waits for the reload. */
    private void refresh(View page) throws Exception {
        // One pull, then the reload is drained.
        pull(page, 1);
        server.idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the listener the screen gave its SwipeRefreshLayout, as that many pulls do, and lets the reloads start. */
    private static void pull(View page, int times) throws Exception {
        // ServerRule.pull fires the refresh listener the screen set on that page's layout.
        for (int i = 0; i < times; i++) ServerRule.pull(page.findViewById(R.id.mine_order_swipe_refresh_layout));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CommentItem comment(Activity host, String rating, boolean readOnly) {
        // An item for goods 101 of kind "sp" with the given rating, "0" for the anonymous field
        // and no pictures; readOnly chooses display or editing mode.
        return new CommentItem(101, "sp", null, rating, null, "0", new ArrayList<>(), host, readOnly);
    }

    private static void layout() {
        // A short advance of the main looper, long enough for the RecyclerView to lay out after a
        // change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
