/*
 * Robolectric tests of the main screen against the replacement server held by ServerRule. Each
 * test builds MainActivity and then calls server.idle(), so the replies to the start's requests
 * are in before anything is asserted; taps follow the same pattern. The visible tab is read
 * through shown, and the stored user is read from the "userInfo" preferences file. The tests cover
 * the tab switch and login gate, the version check and its download, refreshing the stored user,
 * and the connectivity receiver both while the screen is open and after it is destroyed.
 */
package com.yl.xiliculture.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.yl.xiliculture.R;
import com.yl.xiliculture.classify.fragment.ClassifyFragment;
import com.yl.xiliculture.discovery.fragment.DiscoveryFragment;
import com.yl.xiliculture.home.homepage.HomepageFragment;
import com.yl.xiliculture.mine.activity.LoginActivity;
import com.yl.xiliculture.mine.order.MineFragment;
import com.yl.xiliculture.net.model.loginRegisterModel.UserInfo;
import com.yl.xiliculture.sdk.fragment.BaseFragment;
import com.yl.xiliculture.shoppingcart.fragment.ShoppingCartFragment;
import com.yl.xiliculture.testing.ServerRule;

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

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start: tabs and the login gate, the update check, the stored user and the network receiver. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * setup() runs create, start and resume, so every request the start sends is out by the time
     * server.idle() waits for the replies.
     */
    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        server.idle();
        return controller;
    }

    /**
     * Tabs are told apart by visibility, not by presence, since several fragments stay in the
     * manager; this returns the first unhidden BaseFragment, or null if every one is hidden.
     */
    private static Fragment shown(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && !fragment.isHidden()) return fragment;
        }
        return null;
    }

    /**
     * Replies are waited for after each click, so a tab that loads data is filled before the
     * caller asserts.
     */
    private void tap(MainActivity activity, int tabId) {
        activity.findViewById(tabId).performClick();
        server.idle();
    }

    @Test
    public void opensOnHomeEachTabShowsItsFragmentAndCartAndMineNeedLogin() {
        server.login("13800000002", "123456", "小李");
        // Clearing the preferences makes the app start with no stored user, while the account set
        // up just before stays on the server for the later login.
        prefs().edit().clear().commit();
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // Anything the start itself launched is dropped here, so that later getNextStartedActivity
        // calls see only what the taps open.
        shadowOf(activity).clearNextStartedActivities();

        assertTrue(shown(activity) instanceof HomepageFragment);
        RecyclerView hottest = activity.findViewById(com.yl.xiliculture.home.R.id.homepage_hottest_recycler_view);
        assertTrue(hottest.getAdapter().getItemCount() > 0);
        tap(activity, R.id.navigation_classify_layout);
        assertTrue(shown(activity) instanceof ClassifyFragment);
        tap(activity, R.id.navigation_discovery_layout);
        assertTrue(shown(activity) instanceof DiscoveryFragment);

        // A logged-out tap on mine leaves the discovery tab in view and opens LoginActivity
        // instead.
        tap(activity, R.id.navigation_mine_layout);
        assertTrue(shown(activity) instanceof DiscoveryFragment);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, R.id.navigation_shopping_cart_layout);
        assertTrue(shown(activity) instanceof DiscoveryFragment);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The login screen is built from the very intent the cart tap produced, and is driven with
        // the same phone and password.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(com.yl.xiliculture.mine.R.id.login_phone_edit)).setText("13800000002");
        ((EditText) loginActivity.findViewById(com.yl.xiliculture.mine.R.id.login_password_edit)).setText("123456");
        loginActivity.findViewById(com.yl.xiliculture.mine.R.id.login_button).performClick();
        server.idle();
        Intent back = shadowOf(loginActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The intent back to MainActivity goes to the existing instance through newIntent, the way
        // a running activity receives it.
        controller.newIntent(back);
        server.idle();
        assertTrue(shown(activity) instanceof HomepageFragment);

        shadowOf(activity).clearNextStartedActivities();
        tap(activity, R.id.navigation_shopping_cart_layout);
        assertTrue(shown(activity) instanceof ShoppingCartFragment);
        tap(activity, R.id.navigation_mine_layout);
        assertTrue(shown(activity) instanceof MineFragment);
        // Once logged in, neither the cart tab nor the mine tab asks for a login, so nothing is
        // started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newVersionShowsTheServersTextsAndAnInvalidPackageIsDeleted() throws Exception {
        // The server advertises 2.0 while the app reports 1.0, which makes the start show the
        // update dialog.
        server.store().version.put("version", "2.0");
        MainActivity activity = start().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本", text(dialog, com.yl.xiliculture.sdk.R.id.alert_dialog_title));
        assertEquals("修复了一些问题", text(dialog, com.yl.xiliculture.sdk.R.id.alert_dialog_content));
        assertEquals("立即更新", text(dialog, com.yl.xiliculture.sdk.R.id.alert_dialog_button_confirm));

        // External storage is mounted before confirming, so the package path under it exists for
        // the download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dialog.findViewById(com.yl.xiliculture.sdk.R.id.alert_dialog_button_confirm).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        File apk = new File(Environment.getExternalStorageDirectory(), "XiLiApp_v2.0.apk");
        // The download finishes on another thread, so the test polls for the failure toast at most
        // 100 times 50 ms, about 5 seconds in all.
        for (int i = 0; i < 100 && !"下载新版本失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("下载新版本失败", ShadowToast.getTextOfLatestToast());
        // The progress must equal that text's length, 23 characters, which is the number of bytes
        // the download received.
        assertEquals("XILI files/xili-2.0.apk".length(), progress.getProgress());   // downloaded from the server
        // The file name is built from the advertised version, so 2.0 gives "XiLiApp_v2.0.apk"; a
        // package that fails must not be left behind.
        assertFalse(apk.exists());
        // One more pass of the main looper lets the queued dismissal of the progress dialog run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
    }

    @Test
    public void storedUserIsRefreshedFromTheServer() {
        UserInfo user = server.login();
        // Renaming the user on the server and nulling the stored picture path shows whether the
        // start overwrites the preferences with the server's copy.
        server.store().user(user.yluseBm).yluseMc = "新名字";
        prefs().edit().putString("yluseTplj", null).commit();

        start();
        assertEquals("新名字", prefs().getString("yluseMc", null));
        assertEquals(user.yluseTplj, prefs().getString("yluseTplj", null));
    }

    @Test
    public void networkLossReachesTheShownHomeTabOnly() {
        MainActivity activity = start().get();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the receiver reads as having no connection.
        shadowOf(manager).setActiveNetworkInfo(null);

        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        server.idle();
        // While the home tab is shown, the loss reaches it and shows the failed-to-connect toast.
        assertEquals(activity.getString(R.string.text_failed_to_connect_network), ShadowToast.getTextOfLatestToast());

        // The toast record is reset so that the null check below sees only toasts shown after the
        // switch to the classify tab.
        ShadowToast.reset();
        tap(activity, R.id.navigation_classify_layout);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        server.idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aClosedStartHearsTheNetworkNoMore() {
        ActivityController<MainActivity> controller = start();
        ConnectivityManager manager = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // The whole lifecycle down to destroy is run before the broadcast, so a receiver still
        // registered would show the toast asserted absent below.
        controller.pause().stop().destroy();

        // The broadcast is sent from the Application, since the destroyed activity is no longer
        // used for it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /**
     * The caller must pass the id of a TextView inside the dialog; the cast fails on any other
     * view, and a missing id makes findViewById return null.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
