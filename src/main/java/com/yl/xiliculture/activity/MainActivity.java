/*
 * Hosts five bottom tabs and does startup work: it wires the tabs, registers a connectivity
 * receiver, requests permissions, loads the saved login, refreshes user info when an account is
 * stored, checks for an update and selects the home tab. Tab clicks reach switchFragment, which
 * creates each fragment once and hides the previous one instead of replacing it; cart and mine
 * open login when no account is stored. An update found by the server check leads to a dialog that
 * installs a matching APK already on storage, or downloads, validates and installs one on a worker
 * thread. Connectivity changes reach every created fragment.
 */
package com.yl.xiliculture.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prineza.xili.provider.XLFileProvider;
import com.yl.xiliculture.R;
import com.yl.xiliculture.classify.fragment.ClassifyFragment;
import com.yl.xiliculture.discovery.fragment.DiscoveryFragment;
import com.yl.xiliculture.home.homepage.HomepageFragment;
import com.yl.xiliculture.mine.order.MineFragment;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.AppUpdateModel.UpdateInfo;
import com.yl.xiliculture.net.model.AppUpdateModel.VersionUpdateResponse;
import com.yl.xiliculture.net.model.UserInfoModel.GetUserInfoResponse;
import com.yl.xiliculture.net.model.loginRegisterModel.UserInfo;
import com.yl.xiliculture.sdk.activity.BasePermissionActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.fragment.BaseFragment;
import com.yl.xiliculture.sdk.listener.ClickListener;
import com.yl.xiliculture.shoppingcart.fragment.ShoppingCartFragment;
import com.yl.xiliculture.utils.AppInfoUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends BasePermissionActivity implements View.OnClickListener {
    /**
     * Index of the visible tab, or -1 before any tab is shown; switchFragment hides the previous
     * fragment only when this is not -1.
     */
    private int currentIndex = -1;
    /**
     * Parallel to fragments, both indexed 0 to 4 in the order of the ids in initTabs.
     */
    private LinearLayout[] tabLayouts;
    private BaseFragment[] fragments;
    /**
     * A non-null userAccount is what onClick treats as logged in for the cart and mine tabs.
     */
    private String userAccount, userName;
    private int userId;//用户编码，通过此获取用户信息
    /**
     * Used both for the version comparison and in the APK file name, so the existing-file check
     * and the download use the same path.
     */
    private String latestVersion;//服务器app最新的版本号
    private UpdateInfo updateInfo;//用户更新信息
    /**
     * Starts true and is replaced by each connectivity broadcast.
     */
    private boolean networkConnected = true;//网络连接状态变量

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug("MainActivity", "onNewIntent:");
        // Reload before the clicks below, so cart or mine see the login as it is stored now.
        loadUserInfoFromPrefs();
        if (intent.getExtras() != null) {
            // getInt returns 0 for a missing key, so extras without this index select the home
            // tab.
            int currentFragmentIndex = intent.getExtras().getInt("current_fragment_index");
            if (currentFragmentIndex == 0) {
                tabLayouts[0].performClick();
            } else if (currentFragmentIndex == 3) {
                tabLayouts[3].performClick();
            } else {
                // Re-clicking the current tab changes nothing, because switchFragment ignores an
                // equal index; for cart or mine it opens login instead if the reloaded account is
                // now null.
                tabLayouts[currentIndex].performClick();
            }
        } else {
            tabLayouts[currentIndex].performClick();
        }

        LogUtils.debug("MainActivity", "onNewIntent:" + currentIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        setupTranslucentStatusBar();
        LogUtils.debug("MainActivity", "onCreate:");

        // Must run before the performClick at the end of onCreate and any onNewIntent, since both
        // index tabLayouts.
        initTabs();

        //网络监听
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Unregistered in onDestroy, matching this registration.
        registerReceiver(connectivityReceiver, filter);
        String[] permission = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
//        申请读写内存卡权限
        requestPermissionsIfNeeded(permission);

        loadUserInfoFromPrefs();//从本地sp中获取用户登录信息
        // Fetch only when an account is stored; otherwise userId is the -1 default.
        if (userAccount != null) {
            fetchUserInfo(userId);//从网络获取用户信息
        }
        checkAppUpdate();//查看app是否有最新版本
        // Goes through onClick, which creates and shows HomepageFragment on first launch.
        tabLayouts[0].performClick();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(connectivityReceiver);//注销网络监听
        super.onDestroy();
    }

    /**
     * 获取个人账号相关信息
     */
    private void loadUserInfoFromPrefs() {
        // Absent keys give userId -1 and a null account and name; a null account counts as logged
        // out.
        SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        userId = preferences.getInt("yluseBm", -1);
        userAccount = preferences.getString("yluseZh", null);
        userName = preferences.getString("yluseMc", null);
        LogUtils.debug("MainActivity", "用户编码:" + userId);
    }

    /**
     * 检查app是否有更新版本
     */
    private void checkAppUpdate() {
        ApiRequests.requestVersionUpdate(new ApiRequests.ResponseCallback<VersionUpdateResponse>() {
            @Override
            public void onResponse(Call<VersionUpdateResponse> call, Response<VersionUpdateResponse> response) {
                // Retrofit returns a null body for unsuccessful HTTP responses, and in that case
                // nothing is done.
                VersionUpdateResponse versionUpdateResponse = response.body();
                if (null != versionUpdateResponse) {
                    LogUtils.debug("MainActivity", (versionUpdateResponse.update != null ? versionUpdateResponse.update.canceltext : null) + "更新");
                    //200为成功
                    if (versionUpdateResponse.code == 200) {
                        // latestVersion is stored even when update is null, but the prompt only
                        // runs when update info is present.
                        latestVersion = versionUpdateResponse.version;//服务器app最新版本号
                        if (null != versionUpdateResponse.update) {
                            updateInfo = versionUpdateResponse.update;
                            LogUtils.debug("MainActivity", "更新链接" + updateInfo.jumplink);
                            promptUpdateIfNeeded();//查看app版本是否更新
                        }
                    } else {
                        LogUtils.debug("MainActivity", versionUpdateResponse.msg + "android");
                    }
                }
            }

            @Override
            public void onFailure(Call<VersionUpdateResponse> call, Throwable t) {
                LogUtils.debug("MainActivity", t.getMessage() + "错误信息");
            }
        });
    }

    private void promptUpdateIfNeeded() {
        String currentVersionName = AppInfoUtils.getVersionName();//核对当前app的版本号
        LogUtils.debug("MainActivity", "手机当前安装的版本名称" + AppInfoUtils.getVersionName());
        // Plain string inequality, so any difference prompts, whether the server version is older
        // or newer; for example local "1.2" against server "1.10" prompts, and so does "1.3"
        // against "1.2".
        if (null != latestVersion && !currentVersionName.equals(latestVersion)) {
            LogUtils.debug("MainActivity", "服务器返回的版本名称" + latestVersion);
            //当本地版本号与服务器返回的版本号不一致，则提示更新
            showUpdateDialog();
        }
    }


    /**
     * 版本更新
     */
    private void showUpdateDialog() {
        //如果更新内容不为空的话
        if (null != updateInfo) {
            // Confirm looks for XiLiApp_v<latestVersion>.apk in the external storage root (version
            // 2.0 gives XiLiApp_v2.0.apk). A valid existing file is installed directly; otherwise
            // a fresh copy is downloaded.
            DialogUtils.showConfirmDialog(MainActivity.this, updateInfo.title, updateInfo.content, updateInfo.canceltext, updateInfo.ensuretext,
                    new ClickListener() {
                        @Override
                        public void onConfirmClick(View view) {
                            File apkFile = new File(Environment
                                    .getExternalStorageDirectory(), "XiLiApp_v" + latestVersion + ".apk");

                            LogUtils.debug("MainActivity", "App更新版本名称" + apkFile.getPath());
                            //如果文件存在又有效,直接安装apk
                            if (apkFile.exists() && isApkValid(MainActivity.this, apkFile.getPath())) {
                                //提示用户已经下载好新的apk
                                Toast.makeText(MainActivity.this, R.string.loaded_new_apk, Toast.LENGTH_SHORT).show();
//                                安装apk
                                installApk(apkFile);
                            } else {
//                                下载并安装apk
                                downloadApk();
                            }
                        }

                        // Cancelling takes no action; the check runs again on the next onCreate.
                        @Override
                        public void onCancelClick(View view) {
                        }
                    });

        }
    }

    /**
     * 判断APK是否可用
     */
    public boolean isApkValid(Context context, String archiveFilePath) {
        // Starts false and is set true only when the archive parses, has this app's package name
        // and carries the installed app's signatures; any exception also leaves it false.
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            LogUtils.debug("archiveFilePath", archiveFilePath);
            // Reads the archive's manifest and signatures without installing it; a null result
            // means the file could not be parsed as a package.
            PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            if (null != info && context.getPackageName().equals(info.packageName)) {
                PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                result = sameSignatures(installed.signatures, info.signatures);
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Compares the arrays as sets, so order and duplicates do not matter: {A,B} matches {B,A}, but
     * {A} does not match {A,B}. A null or empty array on either side never matches.
     */
    private static boolean sameSignatures(Signature[] a, Signature[] b) {
        if (a == null || b == null || a.length == 0 || b.length == 0) {
            return false;
        }
        return new HashSet<>(Arrays.asList(a)).equals(new HashSet<>(Arrays.asList(b)));
    }


    //    下载apk并安装
    private void downloadApk() {
        // Only reached from the confirm click, which needs updateInfo to be set.
        final String url = updateInfo.jumplink;
        LogUtils.debug("MainActivity", "更新链接" + url);
        final ProgressDialog pd;    //进度条对话框

        // Created and shown on the main thread before the worker starts; the worker then updates
        // and dismisses it.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();

        // Network and file I/O run on this worker, since Android rejects network access on the
        // main thread.
        new Thread() {

            @Override
            public void run() {
                try {
                    File file = downloadFile(url, pd);
                    // A null file means external storage was not mounted. An invalid file is
                    // deleted so it does not stay on storage. Both cases are sent to the failure
                    // handler by throwing.
                    if (file == null || !isApkValid(MainActivity.this, file.getPath())) {
                        if (file != null) {
                            file.delete();
                        }
                        throw new IOException("apk无效");
                    }
                    installApk(file);
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    pd.dismiss();
                    // Shown from the main thread: this worker has no looping Looper.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this.getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 安装apk
     */
    private void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //版本问题，适配7.0安装
            // setFlags replaces all flags, so it must come before addFlags; in the other order the
            // read grant would be wiped.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(XLFileProvider.getUriForFile(this, "com.prineza.xili.fileprovider", file), "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /*
       下载文件，返回下载好的文件
   */
    private File downloadFile(String path, ProgressDialog pd) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            //利用HttpURLConnection对象从网络中获取网页数据
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //设置超时间为30秒
            conn.setConnectTimeout(30 * 1000);
            // getContentLength opens the connection and reads the headers; it returns -1 when the
            // server sends no length.
            pd.setMax(conn.getContentLength());//设置进度条的最大刻度为文件的长度
            // Total in MiB for the progress label; 5,242,880 bytes gives 5.00.
            float total = conn.getContentLength() / 1024f / 1024f;
            InputStream inputStream = conn.getInputStream();

            // Same name that showUpdateDialog checks, so a finished download is found on the next
            // confirm.
            File file = new File(Environment.getExternalStorageDirectory(), "XiLiApp_v" + latestVersion + ".apk");
            LogUtils.debug("MainActivity", "App更新版本名称" + file.getPath());
            //如果文件存在就删除，然后重新创建
            try {
                // Errors here are only printed; the FileOutputStream below still creates or
                // truncates the file.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            //利用循环将输入流中的数据写到文件中
            byte[] buffer = new byte[1024];
            int len = 0;
            int progress = 0;
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            // The finally block closes both streams and disconnects even when the copy loop
            // throws, and the exception still reaches downloadApk.
            try {
                // read returns -1 at end of stream; each chunk of up to 1024 bytes is written and
                // added to progress.
                while ((len = bis.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                    progress += len;
                    //进度条的进度随着文件下载再不停的更新
                    pd.setProgress(progress);
                    // After 1,572,864 of 5,242,880 bytes the label reads 1.50M/5.00M.
                    pd.setProgressNumberFormat(String.format("%.2fM/%.2fM", progress / 1024f / 1024f, total));
                }
            } finally {
                //关闭流
                outputStream.close();
                bis.close();
                inputStream.close();
                conn.disconnect();
            }
            return file;
        }
        // Reached only when storage is not mounted; downloadApk treats null as a failed download.
        return null;
    }

    /**
     * 获取用户信息...存进sp
     *
     * @param userId 用户Id
     */
    private void fetchUserInfo(int userId) {
        ApiRequests.requestUserInfo(userId, new ApiRequests.ResponseCallback<GetUserInfoResponse>() {

            @Override
            public void onResponse(Call<GetUserInfoResponse> call, Response<GetUserInfoResponse> response) {
                LogUtils.debug("MainActivity", "返回信息" + response.code());
                GetUserInfoResponse userInfoModel = response.body();
                // A null body shows a toast. A body whose code is not 200, or whose data is null,
                // is ignored without a message.
                if (userInfoModel != null) {
                    if (userInfoModel.code == 200) {
                        UserInfo userInfo = userInfoModel.data;
                        if (userInfo != null) {
                            // Writes the same "userInfo" preferences that loadUserInfoFromPrefs
                            // reads; this activity's own fields stay unchanged until the next
                            // load.
                            SharedPreferences userPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor = userPreferences.edit();
                            editor.putString("yluseMc", userInfo.yluseMc);//用户昵称，姓名
                            editor.putInt("yluseBm", userInfo.yluseBm);//用户编码，通过此获取用户信息
                            editor.putString("yluseTplj", userInfo.yluseTplj);//头像图片路径
                            editor.putString("yluseSj", userInfo.yluseSj);//手机号
                            editor.putString("yluseZh", userInfo.yluseZh);//登录账号
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background.
                            editor.apply();
                            LogUtils.debug("MainActivity", "onSuccess用户编码" + userInfo.yluseBm);
                        }
                    }
                } else {
                    Toast.makeText(MainActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    LogUtils.debug("MainActivity", "返回信息" + response.toString());
                }
            }

            @Override
            public void onFailure(Call<GetUserInfoResponse> call, Throwable t) {
                Toast.makeText(MainActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                LogUtils.debug("MainActivity", t.getMessage() + "失败信息");
            }
        });
    }

    private void initTabs() {
        // The order of these ids fixes the tab indexes used by onClick, onNewIntent (0 and 3) and
        // switchFragment.
        int[] ids = new int[]{R.id.navigation_home_layout, R.id.navigation_classify_layout, R.id.navigation_discovery_layout,
                R.id.navigation_shopping_cart_layout, R.id.navigation_mine_layout};

        tabLayouts = new LinearLayout[ids.length];
        // Same length as ids; each entry stays null until its tab is first selected.
        fragments = new BaseFragment[ids.length];

        for (int i = 0; i < ids.length; i++) {
            tabLayouts[i] = findViewById(ids[i]);
            tabLayouts[i].setOnClickListener(this);
        }
    }


    /**
     * 点击tab的listener
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_home_layout://首页
                switchFragment(0);
                break;
            case R.id.navigation_classify_layout://分类
                switchFragment(1);
                break;
            case R.id.navigation_discovery_layout://发现
                switchFragment(2);
                break;
            case R.id.navigation_shopping_cart_layout://购物车
                // Without a stored account the login screen opens, and the current tab and
                // currentIndex stay unchanged.
                if (null != userAccount) {
                    switchFragment(3);
                } else {
                    openLogin();
                }
                break;
            case R.id.navigation_mine_layout://我的
                if (null != userAccount) {
                    switchFragment(4);
                } else {
                    openLogin();
                }
                break;
            default:
                break;
        }
    }

    private void openLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("start_login_activity_type", "main_activity_start_login_activity_type");
        startActivityByName(bundle, "com.yl.xiliculture.mine.activity.LoginActivity");
    }

    /**
     * Fragment切换
     *
     * @param i Fragment的序号
     */
    private void switchFragment(int i) {
        LogUtils.debug("MainActivity", "onClick:setChoiceItem" + i);
        // Re-selecting the visible tab does nothing, and so does an index past the last fragment.
        if (currentIndex == i || i >= fragments.length) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Skipped on the first switch, when there is no previous fragment to hide.
        if (currentIndex != -1) {
            tabLayouts[currentIndex].setSelected(false);
            transaction.hide(fragments[currentIndex]);
        }

        tabLayouts[i].setSelected(true);
        // Each fragment is created on its first selection and reused afterwards, so its state
        // survives switching away.
        switch (i) {
            case 0://首页
                if (fragments[i] == null) {
                    fragments[i] = new HomepageFragment();
                }
                break;
            case 1://分类
                if (fragments[i] == null) {
                    fragments[i] = new ClassifyFragment();
                }
                break;
            case 2://发现
                if (fragments[i] == null) {
                    fragments[i] = new DiscoveryFragment();
                }
                break;
            case 3://购物车
                if (fragments[i] == null) {
                    fragments[i] = new ShoppingCartFragment();
                }
                break;
            case 4://我的
                if (fragments[i] == null) {
                    fragments[i] = new MineFragment();
                }
                break;
        }
        // A fragment is added once and later only shown or hidden, so its view is kept across tab
        // switches.
        if (fragments[i].isAdded()) {
            transaction.show(fragments[i]);
        } else {
            transaction.add(R.id.fragment_layout, fragments[i]);
        }

        currentIndex = i;

        // Runs synchronously and allows state loss, so it does not throw if called after the state
        // has been saved.
        transaction.commitNowAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        LogUtils.info("MainActivity", "show which fragment:" + currentIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is handled; the login is reloaded before home is
        // selected, so later cart and mine clicks see it.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            loadUserInfoFromPrefs();
            tabLayouts[0].performClick();
        }
    }

    /**
     * 网络监听
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (null != manager) {
                    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                    // Counted as connected whenever getActiveNetworkInfo returns any network at
                    // all.
                    networkConnected = networkInfo != null;

                    // Fragments that are still null are skipped; one created later gets no value
                    // from this receiver until the next broadcast.
                    if (null != fragments && fragments.length > 0) {
                        for (BaseFragment fragment : fragments) {
                            if (fragment != null) {
                                fragment.setNetworkAvailable(networkConnected);
                            }
                        }
                    }
                }
            }
        }
    };
}
