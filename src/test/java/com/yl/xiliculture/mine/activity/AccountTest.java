/*
 * Drives the account screens under Robolectric against the stub server that ServerRule supplies.
 * The tests type into EditTexts and click views through the local helpers, then check toasts, the
 * server's ShopStore, the "userInfo" shared preferences and the intents that were started. A
 * request only completes after server.idle(), so every check on a server reply comes after that
 * call. Tests that must begin logged out clear the preferences right after server.login has
 * created the account. The click helper advances the main looper before each click, so ClickUtils'
 * double-click guard never swallows a click.
 */
package com.yl.xiliculture.mine.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yl.xiliculture.activity.MainActivity;
import com.yl.xiliculture.database.helper.DatabaseHelper;
import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.mine.utils.FileSizeUtil;
import com.yl.xiliculture.stubserver.ShopStore;
import com.yl.xiliculture.testing.ServerRule;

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
public class AccountTest {

    /**
     * JUnit 4 builds a new test instance for each test method, so each test gets its own
     * ServerRule.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * An 11-digit number starting with 1, which the screens accept; the refused cases below use a
     * 10-digit number and an 11-digit number starting with 2.
     */
    private static final String PHONE = "13912345678";

    @Test
    public void registerAsksCodeCountsDownAndMakesAccount() {
        // setup() runs create, start and resume, so the views exist and listeners are attached
        // before typing.
        Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.register_phone_edit, PHONE);
        TextView codeButton = a.findViewById(R.id.register_identify_code_button);
        click(codeButton);
        // Lets the code request reach the store and its reply post back on the main looper; before
        // this no toast has been shown.
        server.idle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // While the countdown runs, the button shows only a number of seconds followed by "s" and
        // cannot be clicked.
        assertTrue(codeButton.getText().toString().matches("\\d+s"));
        assertFalse(codeButton.isClickable());
        // Idling 61 seconds of looper time runs the countdown out, after which the button shows
        // the retry text and is clickable and selected again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", codeButton.getText().toString());
        assertTrue(codeButton.isClickable() && codeButton.isSelected());

        type(a, R.id.register_name_edit, "小李");
        // The code is read from the store's codes map as the server issued it, so the test never
        // needs to know how codes are made.
        type(a, R.id.register_identify_code_edit, server.store().codes.get(PHONE));
        type(a, R.id.register_setting_password_edit, "pw1");
        type(a, R.id.register_ensure_password_edit, "pw1");
        // A successful register stores the typed name and password on the server account and
        // finishes the screen.
        click(a, R.id.register_button);
        server.idle();
        ShopStore.User u = server.store().userByPhone(PHONE);
        assertEquals("小李", u.yluseMc);
        assertEquals("pw1", u.yluseMm);
        assertTrue(a.isFinishing());
    }

    /** A malformed phone or unequal passwords are refused on the screen; the server sees nothing. */
    @Test
    public void registerRefusesBadPhoneAndUnequalPasswords() {
        Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row is the typed phone and the toast expected: empty, ten digits, and eleven digits
        // starting with 2.
        String[][] cases = {{"", "手机号不能为空"}, {"1391234567", "手机号格式不正确"}, {"23912345678", "手机号格式不正确"}};
        for (String[] c : cases) {
            type(a, R.id.register_phone_edit, c[0]);
            click(a, R.id.register_identify_code_button);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // Resetting stops the previous case's toast from satisfying the next assertion if the
            // next click shows nothing.
            ShadowToast.reset();
        }
        type(a, R.id.register_name_edit, "小李");
        type(a, R.id.register_phone_edit, PHONE);
        type(a, R.id.register_identify_code_edit, "123456");
        type(a, R.id.register_setting_password_edit, "pw1");
        type(a, R.id.register_ensure_password_edit, "pw2");
        click(a, R.id.register_button);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        server.idle();
        // An empty codes map proves none of the three code requests reached the server, and no
        // account was made for the mismatched passwords.
        assertTrue(server.store().codes.isEmpty());
        assertNull(server.store().userByPhone(PHONE));
        assertFalse(a.isFinishing());
    }

    @Test
    public void loginFromMainStoresUserAndOpensCartAndMineTabs() {
        // The account exists on the server, but the cleared preferences make MainActivity treat
        // the user as logged out.
        server.login(PHONE, "pw1", "小李");
        prefs().edit().clear().commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Tapping the cart tab while logged out starts LoginActivity; loginIntent picks that
        // intent out of the ones started so far.
        click(main.get(), com.yl.xiliculture.R.id.navigation_shopping_cart_layout);
        Intent toLogin = loginIntent(main.get());
        assertNotNull(toLogin);

        // Built with MainActivity's intent, this login screen returns to MainActivity on success,
        // as checked below.
        Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login, R.id.login_phone_edit, PHONE);
        type(login, R.id.login_password_edit, "wrong");
        click(login, R.id.login_button);
        server.idle();
        // A wrong password shows the server's message, writes nothing to the preferences and
        // leaves the screen open.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("yluseZh"));
        assertFalse(login.isFinishing());

        type(login, R.id.login_password_edit, "pw1");
        click(login, R.id.login_button);
        server.idle();
        ShopStore.User u = server.store().userByPhone(PHONE);
        // Each user field the login keeps in the preferences must match the server account: id,
        // account, nickname, avatar path and phone.
        assertEquals(u.yluseBm, prefs().getInt("yluseBm", -1));
        assertEquals(PHONE, prefs().getString("yluseZh", null));
        assertEquals("小李", prefs().getString("yluseMc", null));
        assertEquals(u.yluseTplj, prefs().getString("yluseTplj", null));
        assertEquals(PHONE, prefs().getString("yluseSj", null));
        assertTrue(login.isFinishing());
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        // Delivers the return intent to the existing MainActivity, as onNewIntent, rather than
        // building a new one.
        main.newIntent(back);
        for (int tab : new int[]{com.yl.xiliculture.R.id.navigation_shopping_cart_layout, com.yl.xiliculture.R.id.navigation_mine_layout}) {
            View tabView = main.get().findViewById(tab);
            click(tabView);
            server.idle();
            assertTrue(tabView.isSelected());
            // loginIntent drains the started-activity queue, so null here means this tab click
            // started no login screen.
            assertNull(loginIntent(main.get()));
        }
    }

    /** The phone is checked as on registration; an unknown phone gets the server's message. */
    @Test
    public void loginChecksPhoneAndShowsServerMessage() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Rows are phone, password and expected toast; each check happens on the screen, so no
        // server.idle is needed between cases.
        String[][] cases = {{"", "pw", "手机号不能为空"}, {"139123", "pw", "手机号格式不正确"}, {PHONE, "", "密码不能为空"}};
        for (String[] c : cases) {
            type(login, R.id.login_phone_edit, c[0]);
            type(login, R.id.login_password_edit, c[1]);
            click(login, R.id.login_button);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The phone field still holds PHONE from the last case; no account exists for it in this
        // test, so the server answers that it is unregistered.
        type(login, R.id.login_password_edit, "pw");
        click(login, R.id.login_button);
        server.idle();
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("yluseBm"));

        // The register and forgotten-password links each start their screen, read off in the order
        // clicked.
        click(login, R.id.login_register_text);
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        click(login, R.id.login_forget_password_text);
        assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsChangedAndLoginTakesTheNewOne() {
        server.login(PHONE, "old", "小李");
        prefs().edit().clear().commit();
        Activity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(a, R.id.forget_password_phone_edit, PHONE);
        TextView codeButton = a.findViewById(R.id.forget_password_identify_code_button);
        click(codeButton);
        server.idle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertFalse(codeButton.isClickable());
        type(a, R.id.forget_password_identify_code_edit, server.store().codes.get(PHONE));
        type(a, R.id.forget_password_new_password_edit, "new1");
        type(a, R.id.forget_password_ensure_password_edit, "new1");
        click(a, R.id.forget_password_button);
        server.idle();
        assertTrue(a.isFinishing());

        // Logging in after the change: the old password is refused, leaving the preferences empty,
        // and the new one is accepted.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone_edit, PHONE);
        type(login, R.id.login_password_edit, "old");
        click(login, R.id.login_button);
        server.idle();
        assertFalse(prefs().contains("yluseZh"));
        type(login, R.id.login_password_edit, "new1");
        click(login, R.id.login_button);
        server.idle();
        assertEquals(PHONE, prefs().getString("yluseZh", null));
        assertTrue(login.isFinishing());
        // Unlike the login opened from MainActivity, this one was built without an intent and
        // finishes without starting another activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Unequal new passwords are refused; a wrong code gets the server's message and keeps the old password. */
    @Test
    public void forgottenPasswordRefusesMismatchAndWrongCode() {
        server.login(PHONE, "old", "小李");
        Activity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(a, R.id.forget_password_phone_edit, PHONE);
        // No code was requested here. The first click stops at the password mismatch before any
        // request; the second reaches the server with a code it never issued.
        type(a, R.id.forget_password_identify_code_edit, "000000");
        type(a, R.id.forget_password_new_password_edit, "new1");
        type(a, R.id.forget_password_ensure_password_edit, "new2");
        click(a, R.id.forget_password_button);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.forget_password_ensure_password_edit, "new1");
        click(a, R.id.forget_password_button);
        server.idle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The refused change leaves the stored password as it was.
        assertEquals("old", server.store().userByPhone(PHONE).yluseMm);
        assertFalse(a.isFinishing());
    }

    @Test
    public void personalDataSavesNewNicknameAndAvatar() throws Exception {
        server.login(PHONE, "pw1", "小李");
        Activity a = Robolectric.buildActivity(MineDataActivity.class).setup().get();
        assertEquals("小李", ((EditText) a.findViewById(R.id.mine_data_nickname_edit)).getText().toString());

        // Tapping the avatar starts a picker for a result; the test answers it with a file URI to
        // a PNG it writes itself.
        click(a, R.id.mine_data_avatar_layout);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 40 by 40 bitmap saved as PNG at quality 100 gives the upload a real image
            // file.
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult routes the picked URI into the activity's result handling, which uploads
        // the file; after idling, the store holds exactly one file.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        server.idle();
        assertEquals(1, server.store().files.size());

        type(a, R.id.mine_data_nickname_edit, "老李");
        click(a, R.id.mine_data_save_button);
        server.idle();
        ShopStore.User u = server.store().userByPhone(PHONE);
        assertEquals("老李", u.yluseMc);
        // The saved avatar path ends with the key of the single uploaded file, and the same path
        // is copied into the preferences.
        assertTrue(u.yluseTplj.endsWith(server.store().files.keySet().iterator().next()));
        assertEquals("老李", prefs().getString("yluseMc", null));
        assertEquals(u.yluseTplj, prefs().getString("yluseTplj", null));
        assertTrue(a.isFinishing());

        // A fresh MainActivity's mine tab shows the new nickname once its loading has run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, com.yl.xiliculture.R.id.navigation_mine_layout);
        server.idle();
        assertEquals("老李", ((TextView) main.findViewById(R.id.mine_fragment_nick_text)).getText().toString());
    }

    @Test
    public void settingsClearCacheLogOutAndAbout() throws Exception {
        server.login(PHONE, "pw1", "小李");
        Context app = RuntimeEnvironment.getApplication();
        // Writes 1024 bytes into both the internal and the external cache directory.
        for (File dir : new File[]{app.getCacheDir(), app.getExternalCacheDir()}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "img.cache"))) {
                out.write(new byte[1024]);
            }
        }
        // A search-history row is inserted so the clear can be shown to empty that table too.
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("historySearchKey", "茶");
        db.insert("HistorySearchKey", null, v);
        db.close();
        // FileSizeUtil reports the 1024 bytes as 1.00KB, confirming the state before clearing.
        assertEquals("1.00KB", FileSizeUtil.getFileSize(app.getExternalCacheDir().getPath()));

        Activity s = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        // The clear runs without server.idle: both cache directories read 0B and the history table
        // has no rows as soon as the click returns.
        click(s, R.id.clear_cache_text);
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
        assertEquals("0B", FileSizeUtil.getFileSize(app.getCacheDir().getPath()));
        assertEquals("0B", FileSizeUtil.getFileSize(app.getExternalCacheDir().getPath()));
        db = new DatabaseHelper(app).getReadableDatabase();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "HistorySearchKey"));
        db.close();

        click(s, R.id.about_xili_text);
        Intent about = shadowOf(s).getNextStartedActivity();
        Activity aboutActivity = Robolectric.buildActivity(AboutXiliActivity.class, about).setup().get();
        assertEquals("版本号1.0", ((TextView) aboutActivity.findViewById(R.id.app_version_text)).getText().toString());

        // A MainActivity on the mine tab is built before logging out, so the logout's intent can
        // be delivered to it and its tab change seen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), com.yl.xiliculture.R.id.navigation_mine_layout);
        server.idle();
        click(s, R.id.quit_login_button);
        // The logout click only opens a confirm dialog; the confirm button comes from the sdk
        // module's layout.
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(com.yl.xiliculture.sdk.R.id.alert_dialog_button_confirm));
        // Confirming empties every key in the preferences and starts MainActivity with fragment
        // index 0, which selects the home tab.
        assertTrue(prefs().getAll().isEmpty());
        Intent home = shadowOf(s).getNextStartedActivity();
        assertEquals(0, home.getIntExtra("current_fragment_index", -1));
        main.newIntent(home);
        assertTrue(main.get().findViewById(com.yl.xiliculture.R.id.navigation_home_layout).isSelected());
        // Logged out again, the cart tab once more starts the login screen.
        click(main.get(), com.yl.xiliculture.R.id.navigation_shopping_cart_layout);
        assertNotNull(loginIntent(main.get()));
    }

    /** The LoginActivity intent among the activities started so far (MainActivity also asks for permissions). */
    private static Intent loginIntent(Activity a) {
        // getNextStartedActivity removes each intent it returns, so the loop consumes the queue up
        // to and including the match; intents without a component are skipped.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(LoginActivity.class.getName())) return i;
        }
        return null;
    }

    /**
     * The preferences file where the login keeps the user fields checked above.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /** Clicks a second after the last one, past ClickUtils' double-click guard. */
    private static void click(View v) {
        // Idling also runs any posted task that falls due within that second before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
    }

    private static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /**
     * setText replaces the whole field, so values typed in earlier cases do not pile up.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
