package com.yl.xiliculture.mine.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yl.xiliculture.database.helper.DatabaseHelper;
import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.mine.utils.FileSizeUtil;
import com.yl.xiliculture.stubserver.ShopStore;
import com.yl.xiliculture.testing.ServerRule;
import com.yl.xiliculture.utils.AppInfoUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, forgotten password, personal data and settings against the replacement server. */
@RunWith(RobolectricTestRunner.class)
// ClickUtils' double-click guard then reads the looper clock that click() advances
@Config(instrumentedPackages = "com.yl.xiliculture.utils")
public class AccountEarly2Test {

    @Rule
    public ServerRule server = new ServerRule();

    private static final String PHONE = "13912345678";

    @Test
    public void personalDataSavesNewNicknameAndAvatar() throws Exception {
        server.login(PHONE, "pw1", "小李");
        ActivityController<MineDataActivity> c = Robolectric.buildActivity(MineDataActivity.class).setup();
        MineDataActivity a = c.get();
        assertEquals("小李", ((EditText) a.findViewById(R.id.mine_data_nickname_edit)).getText().toString());

        click(a, R.id.mine_data_avatar_layout);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        server.idle();
        assertEquals(1, server.store().files.size());

        type(a, R.id.mine_data_nickname_edit, "老李");
        click(a, R.id.mine_data_save_button);
        server.idle();
        ShopStore.User u = server.store().userByPhone(PHONE);
        assertEquals("老李", u.yluseMc);
        assertTrue(u.yluseTplj.endsWith(server.store().files.keySet().iterator().next()));
        assertEquals("老李", prefs().getString("yluseMc", null));
        assertEquals(u.yluseTplj, prefs().getString("yluseTplj", null));
        assertTrue(a.isFinishing());

    }

    @Test
    public void settingsClearCacheLogOutAndAbout() throws Exception {
        server.login(PHONE, "pw1", "小李");
        Context app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "img.cache"))) {
            out.write(new byte[2048]);
        }
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("historySearchKey", "茶");
        db.insert("HistorySearchKey", null, v);
        db.close();
        assertEquals("2.00KB", FileSizeUtil.getFileSize(app.getCacheDir().getPath()));

        Activity s = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        click(s, R.id.clear_cache_text);
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
        assertEquals("0B", FileSizeUtil.getFileSize(app.getCacheDir().getPath()));
        db = new DatabaseHelper(app).getReadableDatabase();
        assertEquals(0, db.rawQuery("select * from HistorySearchKey", null).getCount());
        db.close();

        click(s, R.id.about_xili_text);
        Intent about = shadowOf(s).getNextStartedActivity();
        Activity aboutActivity = Robolectric.buildActivity(AboutXiliActivity.class, about).setup().get();
        assertEquals("版本号" + AppInfoUtils.getVersionName(),
                ((TextView) aboutActivity.findViewById(R.id.app_version_text)).getText().toString());
        assertEquals("版本号1.0", ((TextView) aboutActivity.findViewById(R.id.app_version_text)).getText().toString());

        click(s, R.id.quit_login_button);
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(com.yl.xiliculture.sdk.R.id.alert_dialog_button_confirm));
        assertTrue(prefs().getAll().isEmpty());
        Intent home = shadowOf(s).getNextStartedActivity();
        assertEquals(0, home.getIntExtra("current_fragment_index", -1));
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /** Clicks a second after the last one, past ClickUtils' double-click guard. */
    private static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
    }

    private static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
