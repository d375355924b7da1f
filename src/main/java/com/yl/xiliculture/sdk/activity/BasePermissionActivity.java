/*
 * Calls onPermissionsGranted once every requested permission is held. requestPermissionsIfNeeded
 * calls it at once when nothing is missing, and otherwise asks only for the missing permissions.
 * onRequestPermissionsResult calls it only for request code 100 when every result is granted. A
 * denial produces no callback, and subclasses override the hook.
 */
package com.yl.xiliculture.sdk.activity;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要运行时权限的界面的基类
 */
public class BasePermissionActivity extends BaseActivity {

    private static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * 权限都已授予时立即回调 onPermissionsGranted，否则先申请
     */
    protected void requestPermissionsIfNeeded(String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            onPermissionsGranted();
        } else {
            ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Replies to requests made with any other code still reach the superclass, but stop here.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        onPermissionsGranted();
    }

    /**
     * 所需权限全部授予后调用
     */
    protected void onPermissionsGranted() {
    }
}
