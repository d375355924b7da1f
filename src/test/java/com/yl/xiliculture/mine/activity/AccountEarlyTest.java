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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, forgotten password, personal data and settings against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class AccountEarlyTest {

    @Rule
    public ServerRule server = new ServerRule();

    private static final String PHONE = "13912345678";

    @Test
    public void registerAsksCodeCountsDownAndMakesAccount() {
        Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.register_phone_edit, PHONE);
        TextView codeButton = a.findViewById(R.id.register_identify_code_button);
        click(codeButton);
        server.idle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(codeButton.getText().toString().matches("\\d+s"));
        assertFalse(codeButton.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", codeButton.getText().toString());
        assertTrue(codeButton.isClickable() && codeButton.isSelected());

        type(a, R.id.register_name_edit, "小李");
        type(a, R.id.register_identify_code_edit, server.store().codes.get(PHONE));
        type(a, R.id.register_setting_password_edit, "pw1");
        type(a, R.id.register_ensure_password_edit, "pw1");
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
        String[][] cases = {{"", "手机号不能为空"}, {"1391234567", "手机号格式不正确"}, {"23912345678", "手机号格式不正确"}};
        for (String[] c : cases) {
            type(a, R.id.register_phone_edit, c[0]);
            click(a, R.id.register_identify_code_button);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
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
        assertTrue(server.store().codes.isEmpty());
        assertNull(server.store().userByPhone(PHONE));
        assertFalse(a.isFinishing());
    }

    @Test
    public void loginChecksPhoneAndShowsServerMessage() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String[][] cases = {{"", "pw", "手机号不能为空"}, {"139123", "pw", "手机号格式不正确"}, {PHONE, "", "密码不能为空"}};
        for (String[] c : cases) {
            type(login, R.id.login_phone_edit, c[0]);
            type(login, R.id.login_password_edit, c[1]);
            click(login, R.id.login_button);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        type(login, R.id.login_password_edit, "pw");
        click(login, R.id.login_button);
        server.idle();
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("yluseBm"));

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
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Unequal new passwords are refused; a wrong code gets the server's message and keeps the old password. */
    @Test
    public void forgottenPasswordRefusesMismatchAndWrongCode() {
        server.login(PHONE, "old", "小李");
        Activity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(a, R.id.forget_password_phone_edit, PHONE);
        type(a, R.id.forget_password_identify_code_edit, "000000");
        type(a, R.id.forget_password_new_password_edit, "new1");
        type(a, R.id.forget_password_ensure_password_edit, "new2");
        click(a, R.id.forget_password_button);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.forget_password_ensure_password_edit, "new1");
        click(a, R.id.forget_password_button);
        server.idle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("old", server.store().userByPhone(PHONE).yluseMm);
        assertFalse(a.isFinishing());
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
