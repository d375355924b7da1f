/*
 * Logs a user in with a phone number and password. The login button validates the fields and calls
 * login, which posts them together with the platform string "android". A 200 reply that carries
 * data is written to the userInfo preferences, which other screens read for the user code, and
 * goBack then returns to the caller. The register and forgot-password links open those screens on
 * top and drop rapid repeat taps. The start_login_activity_type extra decides whether goBack also
 * restarts MainActivity.
 */
package com.yl.xiliculture.mine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.mine.utils.PhoneValidator;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.loginRegisterModel.LoginResponse;
import com.yl.xiliculture.net.model.loginRegisterModel.UserInfo;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 登录Activity
 */
public class LoginActivity extends BaseActivity {

	private EditText phoneEdit;
	private EditText passwordEdit;

	/** MainActivity 打开时为 "main_activity_start_login_activity_type"，GiftDetailActivity 打开时为 null */
	private String startType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);

		// getStringExtra returns null when the extra is absent, and goBack treats that as a plain
		// return.
		startType = getIntent().getStringExtra("start_login_activity_type");

		ImageView backImg = findViewById(R.id.login_back_img);
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initViews();
	}

	private void initViews() {
		phoneEdit = findViewById(R.id.login_phone_edit);
		passwordEdit = findViewById(R.id.login_password_edit);

		Button loginButton = findViewById(R.id.login_button);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = phoneEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString().trim();

				// The checks run in order (empty phone, malformed phone, empty password), so only
				// the first problem is reported.
				if (phone.isEmpty()) {
					Toast.makeText(LoginActivity.this, R.string.text_mobile_cannot_empty, Toast.LENGTH_SHORT).show();
				} else if (!PhoneValidator.isMobile(phone)) {
					Toast.makeText(LoginActivity.this, R.string.text_mobile_error, Toast.LENGTH_SHORT).show();
				} else if (password.isEmpty()) {
					Toast.makeText(LoginActivity.this, R.string.text_password_cannot_empty, Toast.LENGTH_SHORT).show();
				} else {
					login(phone, password);
				}
			}
		});

		TextView registerText = findViewById(R.id.login_register_text);
		registerText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});

		TextView forgetPasswordText = findViewById(R.id.login_forget_password_text);
		forgetPasswordText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 登录
	 * @param mobile
	 * @param password
	 */
	private void login(final String mobile, final String password) {
		DialogUtils.showLoadingDialog(this, "");
		ApiRequests.requestLogin(mobile, password, "android", new ApiRequests.ResponseCallback() {
			@Override
			public void onResponse(Call call, Response response) {
				LoginResponse respon = (LoginResponse) response.body();
				// Dismissed first, so the dialog closes on every response before any outcome
				// toast.
				DialogUtils.dismissDialog();
				if (respon != null) {
					LogUtils.debug("LoginActivity", "" + respon.msg);
					// Success needs both code 200 and non-null data. A 200 reply without data is
					// handled like an error and only shows msg.
					if (respon.code == 200 && respon.data != null) {
						// Saved before goBack, so the preferences already hold the new user when
						// the previous screen resumes.
						saveUserInfo(respon.data);
						Toast.makeText(LoginActivity.this, respon.msg, Toast.LENGTH_SHORT).show();
						goBack();
					} else {
						Toast.makeText(LoginActivity.this, respon.msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(LoginActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call call, Throwable throwable) {
				LogUtils.debug("LoginActivity", throwable.getMessage() + "");
				Toast.makeText(LoginActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
				DialogUtils.dismissDialog();
			}
		});
	}

	/**
	 * 用户信息存进sp，与MainActivity刷新用户信息时写法一致
	 */
	private void saveUserInfo(UserInfo userInfo) {
		// This is the same file and yluseBm key that BrowseHistoryActivity and FeedbackActivity
		// read with -1 as their default. The int stored here becomes the user code they send.
		SharedPreferences userPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.putString("yluseMc", userInfo.yluseMc);//用户昵称，姓名
		editor.putInt("yluseBm", userInfo.yluseBm);//用户编码，通过此获取用户信息
		editor.putString("yluseTplj", userInfo.yluseTplj);//头像图片路径
		editor.putString("yluseSj", userInfo.yluseSj);//手机号
		editor.putString("yluseZh", userInfo.yluseZh);//登录账号
		// apply updates the in-memory preferences at once and writes them to disk in the
		// background.
		editor.apply();
	}

	/**
	 * 返回打开登录页的界面：MainActivity 在 onNewIntent 中重新读取 sp 并回到首页；
	 * 其它界面（GiftDetailActivity）直接返回
	 */
	private void goBack() {
		// RESULT_OK is set before finish, so a caller that started this screen for a result sees
		// success. Leaving through the back image does not set it.
		setResult(RESULT_OK);
		if ("main_activity_start_login_activity_type".equals(startType)) {
			Bundle bundle = new Bundle();
			bundle.putInt("current_fragment_index", 0);
			startActivityByName(bundle, "com.yl.xiliculture.activity.MainActivity");
		}
		// finish runs on both paths, so this screen is removed after every successful login.
		finish();
	}
}
