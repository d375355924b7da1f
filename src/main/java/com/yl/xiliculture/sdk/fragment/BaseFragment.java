/*
 * Gives fragments the same screen-starting helpers as BaseActivity, using the fragment's Context
 * in place of an activity, plus short toasts that are skipped when no Context is present.
 */
package com.yl.xiliculture.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * 所有Fragment的基类
 */
public class BaseFragment extends Fragment {

    /** 当前没有请求在进行 */
    protected boolean requestFinished = true;
    /**
     * 网络状态变化，MainActivity 通知每个已创建的Fragment；需要时由子类处理
     */
    public void setNetworkAvailable(boolean available) {
    }

    /**
     * 短提示；页面已离开（没有Context）时不提示，离开后才到的回复因此不会崩溃
     */
    protected void showToast(int resId) {
        if (getContext() != null) {
            Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToast(CharSequence text) {
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void startActivityByName(Bundle extras, String className) {
        Intent intent = new Intent();
        // Call these helpers only while the fragment is attached. Both build the Intent from an
        // unchecked getContext(), and className must be fully qualified.
        intent.setClassName(getContext(), className);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void launchActivity(Bundle extras, Class<?> cls) {
        Intent intent = new Intent(getContext(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
}
