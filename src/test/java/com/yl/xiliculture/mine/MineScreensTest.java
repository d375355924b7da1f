/*
 * Robolectric tests that drive the "mine" screens against the stub server from ServerRule. Each
 * test logs a user in, starts screens with private helpers, taps, and then checks views, recorded
 * intents and server.store(). start() returns the ActivityController, so reshow() can walk a
 * screen through restart to resume as if another screen had closed over it. tap() clears the app's
 * double-click guard through ServerRule instead of sleeping, and row() forces a layout, because
 * RecyclerView binds no rows before one. Every gesture drains the server and then the main looper
 * before any assert.
 */
package com.yl.xiliculture.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.ui.ChatActivity;
import com.yl.xiliculture.activity.MainActivity;
import com.yl.xiliculture.home.activity.GiftDetailActivity;
import com.yl.xiliculture.database.region.RegionLoader;
import com.yl.xiliculture.mine.activity.AddressManagementActivity;
import com.yl.xiliculture.mine.activity.BrowseHistoryActivity;
import com.yl.xiliculture.mine.activity.FeedbackActivity;
import com.yl.xiliculture.mine.activity.MineCollectionActivity;
import com.yl.xiliculture.mine.activity.MineMessageActivity;
import com.yl.xiliculture.mine.activity.MineOrderActivity;
import com.yl.xiliculture.mine.activity.MineWishActivity;
import com.yl.xiliculture.mine.activity.NewAddressActivity;
import com.yl.xiliculture.mine.activity.PersonalSettingActivity;
import com.yl.xiliculture.net.model.loginRegisterModel.UserInfo;
import com.yl.xiliculture.shoppingcart.activity.EnsureOrderActivity;
import com.yl.xiliculture.shoppingcart.cart.CartGoods;
import com.yl.xiliculture.stubserver.ShopStore;
import com.yl.xiliculture.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * This class does not extend HomeTestBase: its tap needs no real-time wait, and its start keeps
 * the controller.
 */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    /**
     * Each test reaches the stub server's data through server.store() and logs in with
     * server.login().
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** Gifts and packages collected in gift detail are listed on their tabs; a row opens the detail; quitting removes it on the server. */
    @Test
    public void collectionsListedByTabOpenAndDelete() {
        // Logged in first, so the collect taps below are stored for this user.
        server.login();
        tap(detail("sp", 101).findViewById(com.yl.xiliculture.home.R.id.gifts_detail_collection_img));
        tap(detail("lhtc", 201).findViewById(com.yl.xiliculture.home.R.id.gifts_detail_collection_img));
        // One gift and one package are collected, through the detail screen's own button.
        assertEquals(2, server.store().collections.size());
        Activity a = start(MineCollectionActivity.class, null).get();
        RecyclerView list = a.findViewById(R.id.mine_collection_recycler_view);
        // The screen opens on its gift tab, which holds only the "sp" collection.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("青花瓷茶具套装", text(row(list, 0), R.id.title_collection_item));

        tap(a.findViewById(R.id.mine_collection_package_text));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("新春团圆礼包", text(row(list, 0), R.id.title_collection_item));
        tap(row(list, 0).findViewById(R.id.mine_collection_item_layout));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("lhtc", detail.getStringExtra("goods_type"));
        assertEquals(201, detail.getIntExtra("goods_code", 0));

        // Quitting removes only the shown package. The list empties, the empty image shows, and
        // the server keeps the gift.
        tap(row(list, 0).findViewById(R.id.mine_quit_collection_text));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_collection_image).getVisibility());
        assertEquals(1, server.store().collections.size());
        assertEquals("sp", server.store().collections.get(0).type);
    }

    /** Goods opened in gift detail are listed under a header for their day, newest day first; a goods opens its detail. */
    @Test
    public void browseHistoryGroupedByDayOpensDetail() {
        UserInfo u = server.login();
        ShopStore.Line old = new ShopStore.Line();
        // An older browse line for package 202 puts a second day into the history, behind today.
        old.user = u.yluseBm; old.type = "lhtc"; old.code = 202; old.qty = 1; old.time = "2024-05-01 09:00:00";
        server.store().history.add(old);
        // Opening detail records a browse line for today, here for goods 105 and 101.
        detail("sp", 105);
        detail("sp", 101);

        Activity a = start(BrowseHistoryActivity.class, null).get();
        RecyclerView list = a.findViewById(R.id.browse_history_recycler_view);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Five rows: today's header, two goods, the older day's header, one goods.
        assertEquals(5, adapter.getItemCount());
        // View type 1 marks a day header and 0 a goods row, in the order today then the older day.
        assertEquals(Arrays.asList(1, 0, 0, 1, 0), Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1),
                adapter.getItemViewType(2), adapter.getItemViewType(3), adapter.getItemViewType(4)));
        assertEquals("2024-05-01 09:00:00", text(row(list, 3), R.id.browse_history_time));
        // Goods 202 is listed under the old header by its name.
        assertEquals("中秋赏月礼包", text(row(list, 4), R.id.browse_history_goods_name));

        // The tap is on the goods layout inside the row, where the listener sits.
        tap(row(list, 4).findViewById(R.id.browse_history_goods_layout));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("lhtc", detail.getStringExtra("goods_type"));
        assertEquals(202, detail.getIntExtra("goods_code", 0));
    }

    /** A wish and a feedback text are sent, stored on the server, and the screens close. */
    @Test
    public void wishAndFeedbackAreSent() {
        UserInfo u = server.login();
        Activity wish = start(MineWishActivity.class, null).get();
        ((EditText) wish.findViewById(R.id.mine_wish_edit)).setText("想要一套紫砂壶");
        tap(wish.findViewById(R.id.mine_wish_submit_button));
        assertEquals("想要一套紫砂壶", server.store().wishes.get(0).get("text"));
        // The stored user comes back as a Number, so it is compared through intValue.
        assertEquals(u.yluseBm, ((Number) server.store().wishes.get(0).get("user")).intValue());
        // A successful submit closes the screen.
        assertTrue(wish.isFinishing());

        Activity feedback = start(FeedbackActivity.class, null).get();
        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("希望增加更多茶叶");
        tap(feedback.findViewById(R.id.feedback_submit_button));
        assertEquals("希望增加更多茶叶", server.store().feedback.get(0).get("text"));
        // Feedback follows the same path as the wish: the text is stored and the screen closes.
        assertTrue(feedback.isFinishing());
    }

    /** The message screen opens with its trade and push lists, both empty. */
    @Test
    public void messagesShowTwoEmptyLists() {
        server.login();
        Activity a = start(MineMessageActivity.class, null).get();
        RecyclerView trade = a.findViewById(R.id.trade_message_recycler_view);
        RecyclerView push = a.findViewById(R.id.push_message_recycler_view);
        // The trade list is the visible one at first, is empty, and shows the no-message text.
        assertEquals(0, trade.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, trade.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_message_text).getVisibility());
        // The push tab swaps which list is visible.
        tap(a.findViewById(R.id.push_message_tab_text));
        assertEquals(View.VISIBLE, push.getVisibility());
        assertEquals(View.GONE, trade.getVisibility());
        assertEquals(0, push.getAdapter().getItemCount());
    }

    /** An address with a chosen province, city and county is saved and listed, edited, made default (shown by order confirmation) and deleted. */
    @Test
    public void addressAddEditDefaultDelete() {
        UserInfo u = server.login();
        // The controller is kept so the list screen can be re-shown after each editor closes.
        ActivityController<AddressManagementActivity> manage = start(AddressManagementActivity.class, null);
        RecyclerView list = manage.get().findViewById(R.id.address_management_recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());

        tap(manage.get().findViewById(R.id.add_new_address_button));
        Intent add = shadowOf(manage.get()).getNextStartedActivity();
        // The editor is built from the add button's intent extras, as a real launch would pass
        // them.
        Activity editor = start(NewAddressActivity.class, add.getExtras()).get();
        ((EditText) editor.findViewById(R.id.new_address_name_edit)).setText("张三");
        ((EditText) editor.findViewById(R.id.new_address_phone_edit)).setText("13900000000");
        ((EditText) editor.findViewById(R.id.new_address_detail_edit)).setText("科技园一路1号");
        select(editor, R.id.new_address_province_spinner, 3);     // 广东省
        select(editor, R.id.new_address_city_spinner, 1);         // 深圳市
        select(editor, R.id.new_address_county_spinner, 2);       // 南山区
        tap(editor.findViewById(R.id.new_address_save_button));
        assertTrue(editor.isFinishing());
        ShopStore.Address saved = server.store().addresses.get(0);
        // The county's region code is stored as the address's county code; 440305 is the third
        // county of the second city of the fourth province.
        assertEquals("440305", saved.xlqxedBm);
        assertEquals(u.yluseBm, saved.user);

        // The list reloads on restart and resume, so the new address appears only after reshow.
        reshow(manage);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("张三", text(row(list, 0), R.id.recipient_name_address_item));
        assertTrue(text(row(list, 0), R.id.address_item).contains("南山区"));

        tap(row(list, 0).findViewById(R.id.edit_address_img));
        Intent edit = shadowOf(manage.get()).getNextStartedActivity();
        editor = start(NewAddressActivity.class, edit.getExtras()).get();
        // Editing restores the saved county to its spinner position.
        assertEquals(2, ((Spinner) editor.findViewById(R.id.new_address_county_spinner)).getSelectedItemPosition());
        EditText name = editor.findViewById(R.id.new_address_name_edit);
        assertEquals("张三", name.getText().toString());
        name.setText("李四");
        tap(editor.findViewById(R.id.new_address_save_button));
        // Saving an edit changes the same record: one address, new name, same county code.
        assertEquals(1, server.store().addresses.size());
        assertEquals("李四", server.store().addresses.get(0).xlshPer);
        assertEquals("440305", server.store().addresses.get(0).xlqxedBm);
        reshow(manage);
        assertEquals("李四", text(row(list, 0), R.id.recipient_name_address_item));

        // 新地址设为默认后排在最前，确认订单显示它
        tap(manage.get().findViewById(R.id.add_new_address_button));
        editor = start(NewAddressActivity.class, shadowOf(manage.get()).getNextStartedActivity().getExtras()).get();
        ((EditText) editor.findViewById(R.id.new_address_name_edit)).setText("王五");
        ((EditText) editor.findViewById(R.id.new_address_phone_edit)).setText("13700000000");
        ((EditText) editor.findViewById(R.id.new_address_detail_edit)).setText("礼仪街8号");
        ((CheckBox) editor.findViewById(R.id.new_address_default_check)).setChecked(true);
        tap(editor.findViewById(R.id.new_address_save_button));
        reshow(manage);
        assertEquals(2, list.getAdapter().getItemCount());
        // The default address is listed first, so 王五 moves ahead of 李四.
        assertEquals("王五", text(row(list, 0), R.id.recipient_name_address_item));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.default_address_item).getVisibility());
        // Only the default row shows the default mark.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.default_address_item).getVisibility());
        Bundle order = new Bundle();
        // Order confirmation needs an ArrayList of CartGoods under this key; one goods 101 is
        // enough to open it.
        order.putSerializable("balance_ensure_order_list", new ArrayList<>(Collections.singletonList(
                new CartGoods(true, 1, 101, 1, "", "青花瓷茶具套装", "", "sp", 268.0, 20))));
        Activity confirm = start(EnsureOrderActivity.class, order).get();
        // The confirmation screen picks the default address.
        assertEquals("王五", ((TextView) confirm.findViewById(
                com.yl.xiliculture.shoppingcart.R.id.ensure_order_name_address)).getText().toString());

        // Row 1 is now 李四's address, which is the one deleted.
        tap(row(list, 1).findViewById(R.id.edit_address_img));
        editor = start(NewAddressActivity.class, shadowOf(manage.get()).getNextStartedActivity().getExtras()).get();
        tap(editor.findViewById(R.id.new_address_delete_button));
        assertTrue(editor.isFinishing());
        // The delete closes the editor and leaves only 王五 on the server.
        assertEquals(1, server.store().addresses.size());
        assertEquals("王五", server.store().addresses.get(0).xlshPer);
        reshow(manage);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** The mine tab shows the user's name and avatar; each entry opens its screen; customer service logs in to the chat, then opens it. */
    @Test
    public void mineTabShowsUserAndOpensEntries() throws InterruptedException {
        // The chat client is logged out first, so the first customer-service tap must log in
        // rather than open the chat.
        ChatClient.getInstance().logout();
        server.login();
        // These permissions are granted before the main screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity a = start(MainActivity.class, null).get();
        // The mine tab is a fragment of the main screen, reached by its navigation entry.
        tap(a.findViewById(com.yl.xiliculture.R.id.navigation_mine_layout));
        assertEquals("测试用户", ((TextView) a.findViewById(R.id.mine_fragment_nick_text)).getText().toString());
        ImageView avatar = a.findViewById(R.id.mine_fragment_head_img);
        // The avatar loads asynchronously; this polls up to 400 times at 25 ms, about ten seconds.
        for (int i = 0; i < 400 && avatar.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull(avatar.getDrawable());

        // Parallel arrays: order entry i must start the order screen with orderTypes[i]; "all
        // orders" uses "10".
        int[] orderEntries = {R.id.order_payment_layout, R.id.order_drop_shipping_layout, R.id.order_delivery_layout,
                R.id.order_comment_layout, R.id.order_all_orders_layout};
        String[] orderTypes = {"0", "1", "2", "3", "10"};
        for (int i = 0; i < orderEntries.length; i++) {
            Intent next = open(a, orderEntries[i], MineOrderActivity.class);
            assertEquals(orderTypes[i], next.getStringExtra("order_type"));
        }
        open(a, R.id.browse_history_layout, BrowseHistoryActivity.class);
        open(a, R.id.address_management_layout, AddressManagementActivity.class);
        open(a, R.id.mine_message_layout, MineMessageActivity.class);
        open(a, R.id.mine_collection_layout, MineCollectionActivity.class);
        open(a, R.id.mine_wish_layout, MineWishActivity.class);
        open(a, R.id.setting_mine_fragment_img, PersonalSettingActivity.class);

        tap(a.findViewById(R.id.sell_service_layout));
        // The first tap starts no screen, only the chat login.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(ChatClient.getInstance().isLoggedInBefore());
        // Once logged in, the same entry opens the chat with the user's nickname as visitor name.
        Intent chat = open(a, R.id.sell_service_layout, ChatActivity.class);
        assertEquals("测试用户", chat.getStringExtra(ChatActivity.EXTRA_VISITOR_NAME));
    }

    /** Empty wish, feedback and address fields are refused with a toast before any request; regions load in three levels. */
    @Test
    public void emptyInputRefusedAndRegionsLoad() {
        server.login();
        Activity wish = start(MineWishActivity.class, null).get();
        tap(wish.findViewById(R.id.mine_wish_submit_button));
        // An untouched wish field is refused with the empty-wish toast.
        assertEquals(wish.getString(R.string.text_wish_cannot_empty), ShadowToast.getTextOfLatestToast());
        Activity feedback = start(FeedbackActivity.class, null).get();
        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("   ");
        tap(feedback.findViewById(R.id.feedback_submit_button));
        assertEquals(feedback.getString(R.string.text_feedback_cannot_empty), ShadowToast.getTextOfLatestToast());
        // Null extras open the editor for a new address; the name is left empty while the phone is
        // filled.
        Activity editor = start(NewAddressActivity.class, null).get();
        ((EditText) editor.findViewById(R.id.new_address_phone_edit)).setText("13900000000");
        tap(editor.findViewById(R.id.new_address_save_button));
        assertEquals(editor.getString(R.string.text_recipient_name_cannot_empty), ShadowToast.getTextOfLatestToast());
        // No input reached the server, and the editor stays open.
        assertTrue(server.store().wishes.isEmpty());
        assertTrue(server.store().feedback.isEmpty());
        assertTrue(server.store().addresses.isEmpty());
        assertFalse(editor.isFinishing());

        // The three-level loader gives lists indexed by province, then city, then county.
        RegionLoader three = new RegionLoader(RuntimeEnvironment.getApplication(), RegionLoader.LEVEL_THREE);
        assertEquals(Arrays.asList("北京市", "上海市", "浙江省", "广东省"), three.getProvinceNames());
        // Index 3 is 广东省, whose cities are 广州市 and 深圳市.
        assertEquals(Arrays.asList("广州市", "深圳市"), three.getCityNames().get(3));
        assertEquals("南山区", three.getCountyNames().get(3).get(1).get(2));
        // The code matches the county code the address test stores.
        assertEquals("440305", three.getCounties().get(3).get(1).get(2).getCode());
        RegionLoader two = new RegionLoader(RuntimeEnvironment.getApplication(), RegionLoader.LEVEL_TWO);
        // The two-level loader puts 不限 first in each city list and loads no counties.
        assertEquals(Arrays.asList("不限", "杭州市", "宁波市"), two.getCityNames().get(2));
        assertTrue(two.getCountyNames().isEmpty());
    }

    // ---- helpers ----

    private <T extends Activity> ActivityController<T> start(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) intent.putExtras(extras);
        // setup() runs create, start and resume; the server and main looper are drained afterwards
        // so first loads have landed.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        server.idle();
        shadowOf(Looper.getMainLooper()).idle();
        // The controller is returned, not the activity, so reshow can drive its lifecycle later.
        return c;
    }

    /** Back on screen after another one closed: onRestart, onStart, onResume (and their reloads). */
    private void reshow(ActivityController<?> c) {
        // The same order a screen goes through when another one closes over it, so any reload tied
        // to restart or resume runs.
        c.pause().stop().restart().start().resume();
        server.idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap past the screens' fast-double-click guard, then the replies it caused. */
    private void tap(View v) {
        // Clears the shared last-click time, so the screen's fast-double-click guard lets this tap
        // through without waiting.
        ServerRule.forgetLastClick();
        // performClick returns true only when a click listener is attached, so a tap on a dead
        // view fails here.
        assertTrue(v.performClick());
        server.idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps an entry and checks which screen it starts, returning the intent so callers can check
     * its extras.
     */
    private Intent open(Activity a, int entryId, Class<?> screen) {
        tap(a.findViewById(entryId));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private void select(Activity a, int spinnerId, int position) {
        ((Spinner) a.findViewById(spinnerId)).setSelection(position);
        // Idling lets the posted selection callback run before the next spinner is set.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity detail(String type, int code) {
        Bundle b = new Bundle();
        b.putString("goods_type", type);
        b.putInt("goods_code", code);
        // Opening detail records a browse line and gives access to the collect button.
        return start(GiftDetailActivity.class, b).get();
    }

    private static View row(RecyclerView list, int position) {
        // A fixed 1080 by 4000 measure and layout makes RecyclerView bind its visible rows. Before
        // that, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads a TextView inside a row, where Activity.findViewById would not narrow the search to
     * that row.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
