/*
 * Base class for the screens. It provides a network check, four ways to start another screen with
 * optional extras, status-bar styling that depends on API level, and a way to size a ListView so
 * it shows every row. Nothing in this class reads or changes requestFinished; subclasses set it.
 */
package com.yl.xiliculture.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 所有界面的基类
 */
public class BaseActivity extends AppCompatActivity {

    /** 当前没有请求在进行 */
    protected boolean requestFinished = true;

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts as connected, whether or not it actually reaches the internet.
        // A missing ConnectivityManager also gives false.
        return manager != null && manager.getActiveNetworkInfo() != null;
    }

    /**
     * 按类名启动界面
     */
    public void startActivityByName(Bundle extras, String className) {
        Intent intent = new Intent();
        // The package comes from this activity's Context, so className must be a fully qualified
        // class name inside this app.
        intent.setClassName(this, className);
        // Null extras are skipped, so callers may pass null when there is nothing to send. The
        // other three launchers follow the same rule.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * The result comes back to onActivityResult tagged with requestCode.
     */
    public void startActivityByNameForResult(Bundle extras, String className, int requestCode) {
        Intent intent = new Intent();
        intent.setClassName(this, className);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    public void launchActivity(Bundle extras, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void launchActivityForResult(Bundle extras, Class<?> cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 透明状态栏
     */
    public void setupTranslucentStatusBar() {
        // Below Lollipop the window is left as it is, because setStatusBarColor only exists from
        // that API level on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both
            // needed for the transparent colour to take effect. The layout flags let content
            // extend under the status bar.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 状态栏图标是否为深色（浅色状态栏）
     */
    public void setLightStatusBar(boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            // Only the light-status-bar bit is toggled on the current flags, so the layout flags
            // set by setupTranslucentStatusBar stay in place.
            int flags = decor.getSystemUiVisibility();
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * 让ListView显示全部条目
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built and measured with measure(0, 0), which is UNSPECIFIED in both
            // dimensions, so every row takes its natural height.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. For example, 3 rows of 50 px with a 2 px divider give
        // 150 + 2 × 2 = 154. Math.max keeps an empty list at a height of 0.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
