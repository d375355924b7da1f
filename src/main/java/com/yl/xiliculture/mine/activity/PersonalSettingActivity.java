/*
 * Presents the personal settings screen: a title bar with only the back image shown, four rows
 * that open other activities, a row that empties the search history and two caches, and a logout
 * button. The dbHelper field is created once in onCreate and shared by the clear-cache handler and
 * the logout confirmation. Each of those opens a writable database, deletes every row of
 * HistorySearchKey and closes it again. Logout work runs only from the confirm dialog's
 * onConfirmClick. It wipes the userInfo preferences, the search history and AccountState, then
 * hands control to MainActivity.
 */
package com.yl.xiliculture.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.thirdparty.account.AccountState;
import com.thirdparty.cache.CacheStore;
import com.yl.xiliculture.database.helper.DatabaseHelper;
import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.mine.utils.CacheManager;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.listener.ClickListener;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.utils.ClickUtils;

/**
 * 我的设置Activity
 */
public class PersonalSettingActivity extends BaseActivity {

	/**
	 * Assigned in onCreate before any click listener is registered, so the handlers below can use
	 * it without a null check.
	 */
	private DatabaseHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting_layout);

		// Static calls on TitleBarLayout configure the shared title bar: back image shown,
		// right-hand text hidden, title set to the settings string.
		TitleBarLayout.setBackImgVisibility(true);
		TitleBarLayout.setTitleRightTextVisibility(false);
		TitleBarLayout.setTitleText(R.string.text_personal_setting);
        
        /* 创建数据库帮助类 */
		dbHelper = new DatabaseHelper(this);
		
		TextView resettingPasswordText = findViewById(R.id.resetting_password_text);
		resettingPasswordText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each navigation row returns before startActivity when
				// ClickUtils.isFastDoubleClick() returns true, so a quick repeated tap does not
				// open the target activity twice.
				if (ClickUtils.isFastDoubleClick()){
					return;
				}
				Intent intent = new Intent(PersonalSettingActivity.this, ForgetPasswordActivity.class);
				startActivity(intent);
			}
		});
		TextView mineDataText = findViewById(R.id.mine_data_text);
		mineDataText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastDoubleClick()){
					return;
				}

				Intent intent = new Intent(PersonalSettingActivity.this, MineDataActivity.class);
				startActivity(intent);
			}
		});
		
		TextView feedbackText = findViewById(R.id.feedback_text);
		feedbackText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastDoubleClick()){
					return;
				}

				Intent intent = new Intent(PersonalSettingActivity.this, FeedbackActivity.class);
				startActivity(intent);
			}
		});
		
		TextView aboutXiliText = findViewById(R.id.about_xili_text);
		aboutXiliText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastDoubleClick()){
					return;
				}

				Intent intent = new Intent(PersonalSettingActivity.this, AboutXiliActivity.class);
				startActivity(intent);
			}
		});
		
		TextView clearCacheText = findViewById(R.id.clear_cache_text);
		clearCacheText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passing null for both whereClause and whereArgs makes delete remove every row;
				// the database is closed straight after, so the next use reopens it through
				// dbHelper.
				SQLiteDatabase db =  dbHelper.getWritableDatabase();
				/* 清除数据库表，清空历史搜索记录 */
				db.delete("HistorySearchKey", null, null);
				db.close();
				// 同时清空缓存数据
				CacheStore.get(PersonalSettingActivity.this).clear();
				CacheManager.getInstance().clear();
				Toast.makeText(PersonalSettingActivity.this, R.string.text_clear_finish, Toast.LENGTH_SHORT).show();
			}
		});
		
		Button quitLoginButton = findViewById(R.id.quit_login_button);
		quitLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens on a plain click; all logout work sits in onConfirmClick, and
				// onCancelClick is empty, so cancelling leaves every piece of stored state
				// untouched.
				DialogUtils.showConfirmDialog(PersonalSettingActivity.this, "", null, null, null,
						new ClickListener() {
							@Override
							public void onConfirmClick(View view) {
								// 清除SharedPreferences保存的数据
								SharedPreferences userInfoPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
								// apply() updates the in-memory preferences at once and writes to
								// disk in the background, so emptying userInfo does not block the
								// UI thread.
								SharedPreferences.Editor editor = userInfoPreferences.edit();
								editor.clear();
								editor.apply();
								// 清除数据库表，清空历史搜索记录
								SQLiteDatabase db =  dbHelper.getWritableDatabase();
					      		db.delete("HistorySearchKey", null, null);
					      		db.close();

								// Runs after the local preferences and history are gone, so
								// account state is reset last before navigation.
								AccountState.reset();

								// 跳转到主界面,第一个tab
								Bundle bundle = new Bundle();
								bundle.putInt("current_fragment_index", 0);
								// The target is named by a fully qualified class-name string, so
								// renaming or moving MainActivity will not be caught at compile
								// time.
								startActivityByName(bundle, "com.yl.xiliculture.activity.MainActivity");

							}

							@Override
							public void onCancelClick(View view) {

							}
						});
			}
		});
	}
}
