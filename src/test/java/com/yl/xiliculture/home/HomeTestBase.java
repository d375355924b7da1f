package com.yl.xiliculture.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yl.xiliculture.stubserver.ShopStore;
import com.yl.xiliculture.testing.ServerRule;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The replacement server and the few gestures the home screen tests make. */
public abstract class HomeTestBase {

    @Rule
    public ServerRule server = new ServerRule();

    private static long lastTap;   // ClickUtils keeps its last click across tests too

    protected Activity start(Class<? extends Activity> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) intent.putExtras(extras);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        server.idle();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    protected static ShopStore.Goods gift(int code, int cls) {
        ShopStore.Goods g = new ShopStore.Goods();
        g.type = "sp"; g.code = code; g.cls = cls; g.name = "礼" + code; g.desc = ""; g.date = "2024-01-01 00:00:00"; g.price = code;
        return g;
    }

    /** Types into the open comment dialog and taps its send text. */
    protected void send(String words) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.yl.xiliculture.sdk.R.id.alert_dialog_edittext)).setText(words);
        tap(dialog.findViewById(com.yl.xiliculture.sdk.R.id.dialog_send_text));
        server.idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls a list to its last row and lets it come to rest, and waits for the next page. */
    protected void scrollListToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        server.idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Bundle goods(String type, int code) {
        Bundle b = new Bundle();
        b.putString("goods_type", type);
        b.putInt("goods_code", code);
        return b;
    }

    /** A tap once the app's double-tap guard (ClickUtils: 600 ms of real time) has passed. */
    protected void tap(View v) throws InterruptedException {
        long wait = lastTap == 0 ? 650 : lastTap + 650 - System.currentTimeMillis();
        if (wait > 0) Thread.sleep(wait);
        lastTap = System.currentTimeMillis();
        v.performClick();
        server.idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Scrolls the page to its bottom, as a fling to the end does, and waits for the next page. */
    protected void scrollToEnd(NestedScrollView v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.scrollTo(0, v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight());
        server.idle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
