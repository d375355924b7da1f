/*
 * Sets up process-wide state at startup: the activity helper first, then the chat client, and only
 * if that succeeds the chat UI provider and an activity lifecycle callback. The callback logs each
 * lifecycle event and counts activities started but not yet stopped. A change from 0 to 1 is
 * reported as entering the foreground, and a change from 1 to 0 as entering the background,
 * through the listener when one is set. MultiDex is installed in attachBaseContext, which the
 * framework calls before onCreate.
 */
package com.yl.xiliculture;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.yl.xiliculture.utils.ActivityHelper;
import com.yl.xiliculture.utils.LogUtils;

/**
 * 自定义application
 */
public class XiLiCultureApplication extends Application {
    /**
     * Activities started and not yet stopped; the foreground and background reports are read off
     * changes to and from zero.
     */
    private int startedActivityCount;
    /**
     * May be null, so both lifecycle callbacks check it before calling.
     */
    private ForegroundListener foregroundListener;//监听app是否切换到前台

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityHelper.init(this);

        ChatClient.Options options = new ChatClient.Options();
        options.setAppkey("YOUR_APP_KEY");
        options.setTenantId("YOUR_TENANT_ID");
        // Returning here also skips registering the lifecycle callback, so no counting or
        // foreground/background reports happen when chat init fails.
        if (!ChatClient.getInstance().init(this, options)) {//初始化失败则不继续
            return;
        }
        UIProvider.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                LogUtils.verbose("XiLiCultureApplication", activity + "onActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtils.verbose("XiLiCultureApplication", activity + "onActivityStarted");
                // Checked before incrementing, so only the first started activity reports
                // foreground: count 0 triggers onForeground, then becomes 1.
                if (startedActivityCount == 0) {
                    LogUtils.verbose("XiLiCultureApplication", ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                    if (foregroundListener != null) {
                        foregroundListener.onForeground();
                    }
                }
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.verbose("XiLiCultureApplication", activity + "onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.verbose("XiLiCultureApplication", activity + "onActivityPaused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtils.verbose("XiLiCultureApplication", activity + "onActivityStopped");
                // Decrement first, so stopping the last started activity takes the count from 1 to
                // 0 and reports background. When one activity opens another, the new one is
                // normally started before the old one stops (1 → 2 → 1), so no background report
                // happens.
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    LogUtils.verbose("XiLiCultureApplication", ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                    if (foregroundListener != null) {
                        foregroundListener.onBackground();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                LogUtils.verbose("XiLiCultureApplication", activity + "onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtils.verbose("XiLiCultureApplication", activity + "onActivityDestroyed");
            }
        });

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes from the secondary dex files are available to
        // everything initialized there.
        MultiDex.install(this);
    }

    /**
     * App全局前后台监听
     */
    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }
}
