/*
 * Drives the shopping cart, order confirmation and payment screens under Robolectric against a
 * local shop server that ServerRule starts for each test, then checks both the views and the
 * server's stored cart, collections and orders. Each test seeds data through ApiRequests, opens a
 * screen with start, and acts through tap or tapLater, which idle the server calls and the main
 * looper so replies are on screen before the next assertion. Screens a test expects to open are
 * caught as started intents and opened by hand with the same extras. Static state that outlives a
 * test, such as PayTask's answer and the last tap time, is reset or waited out.
 */
package com.yl.xiliculture.shoppingcart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.prineza.xili.wxapi.WXPayEntryActivity;
import com.yl.xiliculture.mine.activity.AddressManagementActivity;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.config.ApiConfig;
import com.yl.xiliculture.net.model.AddOrderModel.AddOrderResponse;
import com.yl.xiliculture.net.model.loginRegisterModel.UserInfo;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.shoppingcart.activity.EnsureOrderActivity;
import com.yl.xiliculture.shoppingcart.activity.PaymentModeActivity;
import com.yl.xiliculture.shoppingcart.activity.PaymentSuccessActivity;
import com.yl.xiliculture.shoppingcart.cart.CartAdapter;
import com.yl.xiliculture.shoppingcart.fragment.ShoppingCartFragment;
import com.yl.xiliculture.stubserver.ShopStore;
import com.yl.xiliculture.testing.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs against a fresh ServerRule and a main looper that only advances when idled, so
 * every reply must be idled in before it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CartScreensTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The cart tab's fragment in an activity of its own (MainActivity does not compile yet). */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // commitNow adds the fragment synchronously, so its views exist by the time
            // Robolectric's setup returns and the tests look them up.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShoppingCartFragment()).commitNow();
        }
    }

    @After
    public void unpaid() {
        // PayTask keeps its answer in a static field, so a status set by one test is cleared here;
        // otherwise it would carry into the next.
        PayTask.setResultStatusForTests(null);
    }

    /** Lines added from gift detail show with picture, price and count; plus/minus change the server count; selection sets the total. */
    @Test
    public void cartShowsLinesCountsAndTotals() {
        // The two gifts are added in order 101 then 105; the list shows the later one first, so
        // 101 sits at position 1.
        UserInfo u = server.login();
        addToCart(u, 101);
        addToCart(u, 105);
        Activity a = start(Host.class, null).get();
        RecyclerView list = a.findViewById(R.id.shopping_cart_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 1);
        assertEquals("青花瓷茶具套装", text(row, R.id.shopping_cart_title_text));
        assertEquals("268.00", text(row, R.id.shopping_cart_price_text));
        assertEquals("1", text(row, R.id.shopping_cart_number_edit));
        ImageView image = row.findViewById(R.id.shopping_cart_img);
        // The picture loads off the main thread, so it is polled for rather than asserted at once.
        waitFor(() -> image.getDrawable() != null);

        tap(row.findViewById(R.id.shopping_cart_add_text));
        // The row is looked up again after each tap so every check reads the view the list holds
        // once the reply has been applied.
        tap(row(list, 1).findViewById(R.id.shopping_cart_add_text));
        assertEquals(3, line(101).qty);
        tap(row(list, 1).findViewById(R.id.shopping_cart_minus_text));
        assertEquals(2, line(101).qty);
        assertEquals("2", text(row(list, 1), R.id.shopping_cart_number_edit));
        // Changing a count does not select the line, so the total stays zero until it is chosen.
        assertEquals("0.00", text(a, R.id.shopping_cart_goods_total_money));

        tap(row(list, 1).findViewById(R.id.shopping_cart_select_status_text));
        // Two of gift 101 at 268.00 each gives 536.00, with a total number of 2.
        assertEquals("536.00", text(a, R.id.shopping_cart_goods_total_money));
        assertEquals("2", text(a, R.id.shopping_cart_goods_total_number));
        tap(a.findViewById(R.id.shopping_cart_all_select_text));
        assertTrue(a.findViewById(R.id.shopping_cart_all_select_text).isSelected());
        // Selecting all adds gift 105's line, so 724.00 - 536.00 means that line is worth 188.00
        // at a count of 1.
        assertEquals("724.00", text(a, R.id.shopping_cart_goods_total_money));
        tap(a.findViewById(R.id.shopping_cart_all_select_text));
        assertEquals("0.00", text(a, R.id.shopping_cart_goods_total_money));
    }

    /** With nothing chosen, delete, move and settle are refused with a toast; chosen lines are deleted or moved to the collections. */
    @Test
    public void cartDeleteMoveAndEmptySelection() {
        Activity a = cartWith(101, 103, 105);
        RecyclerView list = a.findViewById(R.id.shopping_cart_recycler_view);
        // The title bar's right text switches the bottom bar to the delete and move panel.
        tap(a.findViewById(com.yl.xiliculture.sdk.R.id.title_right_text));
        assertEquals(View.VISIBLE, a.findViewById(R.id.shopping_cart_management_layout).getVisibility());
        String refused = a.getString(R.string.text_no_select_gifts);
        for (int id : new int[]{R.id.shopping_cart_delete_text, R.id.shopping_cart_transform_text, R.id.shopping_cart_balance_button_layout}) {
            // The toast record is reset on every pass so each assertion sees the toast of that one
            // button.
            ShadowToast.reset();
            tap(a.findViewById(id));
            assertEquals(refused, ShadowToast.getTextOfLatestToast());
        }
        // A refused settle starts no confirmation screen, and the server cart keeps all three
        // lines.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(3, server.store().cart.size());

        // Newest lines come first, so position 0 is gift 105, the last one added.
        tap(row(list, 0).findViewById(R.id.shopping_cart_select_status_text));   // 105
        tap(a.findViewById(R.id.shopping_cart_delete_text));
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(line(105));

        tap(row(list, 0).findViewById(R.id.shopping_cart_select_status_text));   // 103
        tap(a.findViewById(R.id.shopping_cart_transform_text));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("青花瓷茶具套装", text(row(list, 0), R.id.shopping_cart_title_text));
        assertNull(line(103));
        // Moving to the collections both removes the cart line and stores one collection entry for
        // gift 103.
        assertEquals(1, server.store().collections.size());
        assertEquals(103, server.store().collections.get(0).code);
    }

    /** A reload that fails keeps the chosen lines counted, so moving them after choosing one more moves all of them. */
    @Test
    public void choiceSurvivesAFailedReload() throws Exception {
        Activity a = cartWith(101, 103, 105);
        RecyclerView list = a.findViewById(R.id.shopping_cart_recycler_view);
        tap(row(list, 0).findViewById(R.id.shopping_cart_select_status_text));   // 105
        FragmentManager fm = ((Host) a).getSupportFragmentManager();
        Fragment cart = fm.getFragments().get(0);
        // Binding port 0 picks a free port, and closing it at once leaves an address that refuses
        // connections, so the reload fails quickly.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ApiConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        // Hiding and showing the fragment triggers the reload this test fails; server.idle then
        // waits for that failing call to finish.
        fm.beginTransaction().hide(cart).commitNow();
        fm.beginTransaction().show(cart).commitNow();
        server.idle();
        // The real address is restored before the next tap so the move reaches the server.
        ApiConfig.baseUrl = server.baseUrl();
        assertEquals(3, list.getAdapter().getItemCount());

        tap(row(list, 1).findViewById(R.id.shopping_cart_select_status_text));   // 103
        tap(a.findViewById(R.id.shopping_cart_transform_text));
        assertEquals(1, list.getAdapter().getItemCount());
        // Two collections means the move sent both 105, chosen before the failed reload, and 103,
        // chosen after it.
        assertEquals(2, server.store().collections.size());
    }

    /** A row reports a change of its count once, however often it was bound. */
    @Test
    public void rowReportsEachCountChangeOnce() {
        Activity a = cartWith(101);
        RecyclerView list = a.findViewById(R.id.shopping_cart_recycler_view);
        // Each pass rebinds row 0, so the holder has been bound several times before the listener
        // is set.
        for (int i = 0; i < 3; i++) {
            list.getAdapter().notifyDataSetChanged();
            row(list, 0);
        }
        // A one-element array lets the anonymous listener count the reports, since it can only
        // capture effectively final locals.
        int[] reports = new int[1];
        ((CartAdapter) list.getAdapter()).setNumberChangeListener(new CartAdapter.NumberChangeListener() {
            @Override
            public void onBeforeTextChanged(CharSequence s, int start, int count, int after, int position) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, int position) { }

            @Override
            public void onAfterTextChanged(Editable s, EditText edit, int position) { reports[0]++; }
        });
        ((EditText) row(list, 0).findViewById(R.id.shopping_cart_number_edit)).setText("2");
        // A single report shows that repeated binding did not pile up text listeners on the count
        // field.
        assertEquals(1, reports[0]);
    }

    /** A closed screen leaves no view of its title bar behind in the bar's static fields. */
    @Test
    public void closedScreenLeavesNoTitleBarBehind() {
        server.login();
        ActivityController<Host> c = start(Host.class, null);
        // The static right text must belong to this very activity; activityOf unwraps the view's
        // context to check.
        assertSame(c.get(), activityOf(TitleBarLayout.getTitleRightText()));
        c.pause().stop().destroy();
        assertNull(TitleBarLayout.getBackImg());
        assertNull(TitleBarLayout.getTitleRightText());
    }

    /** Settling opens the confirmation with the default address, lines and total; submitting creates the order and opens payment. */
    @Test
    public void confirmOrderCreatesOrderAndOpensPayment() {
        UserInfo u = server.login();
        // The last argument 1 makes this the user's default address, which the confirmation screen
        // is expected to show without asking.
        address(u, "王五", 1);
        addToCart(u, 101);
        addToCart(u, 105);
        Activity cart = start(Host.class, null).get();
        RecyclerView cartList = cart.findViewById(R.id.shopping_cart_recycler_view);
        // Gift 101's count goes from 1 to 2 before it is chosen, so the confirmation must carry 2
        // and 536.00.
        tap(row(cartList, 1).findViewById(R.id.shopping_cart_add_text));
        tap(row(cartList, 1).findViewById(R.id.shopping_cart_select_status_text));
        tap(cart.findViewById(R.id.shopping_cart_balance_button_layout));
        Intent confirm = shadowOf(cart).getNextStartedActivity();
        assertEquals(EnsureOrderActivity.class.getName(), confirm.getComponent().getClassName());

        // The confirmation screen is opened with the intent's extras, just as the cart would have
        // launched it.
        Activity a = start(EnsureOrderActivity.class, confirm.getExtras()).get();
        assertEquals("王五", text(a, R.id.ensure_order_name_address));
        assertEquals("北京市 北京市 东城区  礼仪街1号", text(a, R.id.ensure_order_address));
        assertEquals(View.GONE, a.findViewById(R.id.ensure_select_address_text).getVisibility());
        RecyclerView list = a.findViewById(R.id.ensure_order_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("青花瓷茶具套装", text(row(list, 0), R.id.ensure_order_title_text));
        assertEquals("2", text(row(list, 0), R.id.ensure_order_goods_number));
        assertEquals("536.00", text(a, R.id.ensure_order_goods_total_money));
        assertEquals("2", text(a, R.id.ensure_order_goods_total_number));
        // back on the cart, its own 管理/完成 still opens and closes the edit panel after another title bar was built
        TextView manage = cart.findViewById(com.yl.xiliculture.sdk.R.id.title_right_text);
        tap(manage);
        // The right text reads 完成 while the panel is open and 管理 once it is closed.
        assertEquals("完成", manage.getText().toString());
        tap(manage);
        assertEquals("管理", manage.getText().toString());
        assertEquals(View.GONE, cart.findViewById(R.id.shopping_cart_management_layout).getVisibility());
        // the message field's right edge clears it while the clear icon shows, and keeps the text once focus left and hid it
        EditText message = a.findViewById(R.id.ensure_order_leave_message_edit);
        message.requestFocus();
        message.setText("请");
        // With focus and text the clear icon is showing, so a lift at the right edge empties the
        // field.
        tapRightEdge(message);
        assertEquals("", message.getText().toString());
        message.setText("请包装");
        message.clearFocus();
        // Index 2 of getCompoundDrawables is the right drawable, which must be gone once focus
        // leaves.
        assertNull(message.getCompoundDrawables()[2]);
        tapRightEdge(message);
        assertEquals("请包装", message.getText().toString());

        // tapLater is used because the submit button sits behind the double-tap guard.
        tapLater(a.findViewById(R.id.submit_order_button));
        ShopStore.Order order = server.store().orders.get(0);
        assertEquals("请包装", order.yluseBz);
        assertEquals("0", order.xldtZt);
        assertEquals(1, order.items.size());
        assertEquals(101, order.items.get(0).code);
        assertEquals(2, order.items.get(0).qty);
        assertEquals("王五", order.xlshPer);
        // Gift 105 was never chosen, so ordering leaves its line in the cart.
        assertNotNull(line(105));
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PaymentModeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.xlddBm, pay.getStringExtra("order_no"));
        // The payment screen gets the server's order number and the 536.00 total as a double.
        assertEquals(536.0, pay.getDoubleExtra("payment_money", 0), 0.001);
    }

    /** Without an address the submit asks for one; the address list opens for a result and the chosen address is shown and sent. */
    @Test
    public void confirmOrderWithoutAddressTakesOneFromTheList() {
        UserInfo u = server.login();
        addToCart(u, 103);
        Activity cart = start(Host.class, null).get();
        // With one line in the cart, selecting all chooses it.
        tap(cart.findViewById(R.id.shopping_cart_all_select_text));
        tap(cart.findViewById(R.id.shopping_cart_balance_button_layout));
        Activity a = start(EnsureOrderActivity.class, shadowOf(cart).getNextStartedActivity().getExtras()).get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ensure_select_address_text).getVisibility());

        tapLater(a.findViewById(R.id.submit_order_button));
        // No address means the submit sends no order and shows a dialog instead.
        assertTrue(server.store().orders.isEmpty());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您还没添加收货地址", ((TextView) ask.findViewById(com.yl.xiliculture.sdk.R.id.alert_dialog_content)).getText().toString());

        // The address is added only now and is not a default one, so it has to be picked from the
        // list.
        address(u, "赵六", 0);
        tapLater(a.findViewById(R.id.ensure_order_address_layout));
        // The address list is started for a result; the same intent is later used to deliver that
        // result back.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddressManagementActivity.class.getName(), pick.getComponent().getClassName());
        Activity chooser = start(AddressManagementActivity.class, pick.getExtras()).get();
        RecyclerView addresses = chooser.findViewById(com.yl.xiliculture.mine.R.id.address_management_recycler_view);
        tapLater(row(addresses, 0).findViewById(com.yl.xiliculture.mine.R.id.address_item_layout));
        // The chooser's result code and intent are handed to the confirmation screen, as the
        // system would on return.
        shadowOf(a).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("赵六", text(a, R.id.ensure_order_name_address));

        tapLater(a.findViewById(R.id.submit_order_button));
        assertEquals("赵六", server.store().orders.get(0).xlshPer);
        assertEquals(103, server.store().orders.get(0).items.get(0).code);
    }

    /** Alipay (the stand-in answers unpaid) and WeChat (not installed here) end not paid, with the code's messages. */
    @Test
    public void payEndsNotPaid() {
        ActivityController<PaymentModeActivity> c = start(PaymentModeActivity.class, order());
        PaymentModeActivity a = c.get();
        // order() creates an order for one gift 101, so the payable sum is 268.00.
        assertEquals("￥268.00", text(a, R.id.payable_money_text));
        assertTrue(a.findViewById(R.id.alipay_mode_layout).isSelected());
        tapLater(a.findViewById(R.id.now_pay_button));
        // Alipay answers on another thread, so the failure toast is polled for; no status has been
        // set, so PayTask gives its default answer.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        tap(a.findViewById(R.id.we_chat_mode_layout));
        assertFalse(a.findViewById(R.id.alipay_mode_layout).isSelected());
        tapLater(a.findViewById(R.id.now_pay_button));
        assertEquals("您可能未安装微信,请重试", ShadowToast.getTextOfLatestToast());
        // Neither payment path starts a screen, and the server order stays at status "0".
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("0", server.store().orders.get(0).xldtZt);
    }

    /** With the Alipay answer set to success by this test, the success screen opens with the money and order number. */
    @Test
    public void paySuccessOpensSuccessScreen() {
        Bundle extras = order();
        PaymentModeActivity a = start(PaymentModeActivity.class, extras).get();
        // The answer is set after the screen is open and before the tap, since payV2 reads it when
        // the payment runs.
        PayTask.setResultStatusForTests("9000");
        tapLater(a.findViewById(R.id.now_pay_button));
        // peekNextStartedActivity leaves the intent in place for getNextStartedActivity to take on
        // the next line.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent done = shadowOf(a).getNextStartedActivity();
        assertEquals(PaymentSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(extras.getString("order_no"), done.getStringExtra("order_no"));

        Activity success = start(PaymentSuccessActivity.class, done.getExtras()).get();
        // The success screen shows the amount with one decimal place, against two on the payment
        // screen.
        assertEquals("￥268.0", text(success, R.id.payment_total_money_text));
    }

    /** Only a success answer opens the success screen: Alipay cancel and pending, and WeChat's answers relayed by its entry screen. */
    @Test
    public void paymentAnswersOtherThanSuccess() {
        ActivityController<PaymentModeActivity> c = start(PaymentModeActivity.class, order());
        PaymentModeActivity a = c.get();
        PayTask.setResultStatusForTests("6001");
        tapLater(a.findViewById(R.id.now_pay_button));
        // The 6001 answer is expected to show a dialog titled 支付取消, which appears once the payment
        // thread posts back.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && "支付取消".equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.yl.xiliculture.sdk.R.id.alert_dialog_title)).getText().toString()));
        // Dismissing the dialog keeps it from covering the screen before the next attempt.
        ShadowDialog.getLatestDialog().dismiss();
        PayTask.setResultStatusForTests("8000");
        tapLater(a.findViewById(R.id.now_pay_button));
        waitFor(() -> "支付结果确认中".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());

        // 微信未回调时退出入口页：-1 交回支付页，为支付失败
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // Leaving the entry screen before any answer relays an intent back to the payment screen.
        entry.onBackPressed();
        Intent relay = shadowOf(entry).getNextStartedActivity();
        assertEquals(PaymentModeActivity.class.getName(), relay.getComponent().getClassName());
        // newIntent delivers the relayed intent to the open payment screen, which toasts a failure
        // and starts nothing.
        c.newIntent(relay);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // An error code of 0 is the only WeChat answer here that leads to the success screen.
        c.newIntent(new Intent().putExtra("weixin_response_error_code", 0));
        assertEquals(PaymentSuccessActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", server.store().orders.get(0).xldtZt);
    }

    // ---- helpers ----

    private void addToCart(UserInfo u, int goodsCode) {
        // server.call idles until the request is done, so the line is in the store when this
        // returns.
        server.call(cb -> ApiRequests.requestAddToCart(goodsCode, "sp", u.yluseBm, cb));
    }

    /** The cart screen of a logged-in user who added the given gifts. */
    private Activity cartWith(int... goodsCodes) {
        // Logs in and adds each gift in argument order, so the last code given ends up at position
        // 0.
        UserInfo u = server.login();
        for (int code : goodsCodes) addToCart(u, code);
        return start(Host.class, null).get();
    }

    /**
     * Returns the first cart line for the gift, or null once it has been deleted or moved.
     */
    private ShopStore.Line line(int goodsCode) {
        return server.store().cart.stream().filter(l -> l.code == goodsCode).findFirst().orElse(null);
    }

    /**
     * Writes the address straight into the server's store; store().next() gives the new id, and
     * isDefault goes into xlpxhXh.
     */
    private void address(UserInfo u, String name, int isDefault) {
        ShopStore.Address a = new ShopStore.Address();
        a.xldzBm = server.store().next();
        a.user = u.yluseBm;
        a.xlshPer = name;
        a.xlshTel = "13900000000";
        a.xltxedDz = "礼仪街1号";
        a.xlqxedBm = "110101";
        a.xlpxhXh = isDefault;
        server.store().addresses.add(a);
    }

    /** A logged-in user's order of one gift 101, and the extras the confirmation screen opens payment with. */
    private Bundle order() {
        // Every call to order() logs in and adds gift 101 again, so each test calls it just once.
        UserInfo u = server.login();
        addToCart(u, 101);
        String cartId = String.valueOf(server.store().cart.get(0).id);
        // The empty argument is the order message, which payEndsNotPaid and the other payment
        // tests never check.
        AddOrderResponse r = server.call(cb -> ApiRequests.requestAddOrder(u.yluseBm, cartId, "", "110101", "礼仪街1号", "王五", "13900000000", cb));
        Bundle b = new Bundle();
        b.putDouble("payment_money", r.data.heji.zje);
        b.putInt("user_code", u.yluseBm);
        b.putString("order_no", r.data.xlddBm);
        b.putString("start_payment_mode_type", "ensure_order_start_payment_mode_type");
        return b;
    }

    /**
     * setup runs the activity through create, start and resume; the server calls it made are
     * idled, then anything they posted to the main looper.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) intent.putExtras(extras);
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        server.idle();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * Static so the guard's last tap is remembered across tests in the same JVM, matching
     * ClickUtils' static last click.
     */
    private static long lastTap;

    /** A tap on a view behind the fast-double-click guard (600 ms of wall-clock time), then the replies it caused. */
    private void tapLater(View v) {
        // 650 ms is the 600 ms guard plus 50 ms of margin; when lastTap is still 0 the wait is
        // negative and no sleep happens.
        long wait = lastTap + 650 - System.currentTimeMillis();
        if (wait > 0) sleep(wait);
        tap(v);
        lastTap = System.currentTimeMillis();
    }

    /** A tap, then the replies it caused. */
    private void tap(View v) {
        // The looper is idled first so work already posted runs before the click.
        shadowOf(Looper.getMainLooper()).idle();
        // performClick returns true only when the view has a click listener, so a tap on a view
        // with none fails at once.
        assertTrue(v.performClick());
        server.idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work of other threads (payment thread, image loading) to reach the main looper. */
    private void waitFor(BooleanSupplier condition) {
        // Polls up to 400 times at 25 ms, about 10 seconds, idling the looper so posted results
        // are applied.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(25);
        }
        // The final check turns a timeout into a plain assertion failure.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * InterruptedException is rethrown as AssertionError so callers need no throws clause.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger lifted 10 px inside the right edge of the view, where its clear icon sits. */
    private static void tapRightEdge(View v) {
        Rect r = new Rect();
        assertTrue(v.getGlobalVisibleRect(r));
        // Only ACTION_UP is sent, with x ten pixels left of the right edge and y at the vertical
        // centre.
        v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, r.right - 10, r.centerY(), 0));
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; the cast fails if the chain holds
     * none.
     */
    private static Activity activityOf(View v) {
        Context c = v.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return (Activity) c;
    }

    /**
     * An exact 1080 by 4000 measure and layout make the list create and bind its rows, which it
     * would not do unmeasured.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // findViewHolderForAdapterPosition returns null for a position not laid out, so asking
        // past the end throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads a TextView of the activity as a plain String, failing with a cast exception on other
     * views.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Same as the activity form, but searches only within one row's views.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
