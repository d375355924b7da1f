/*
 * Runs the registration form: it checks input locally, requests an SMS verification code and
 * submits the registration, both through ApiRequests callbacks. The code button checks the phone
 * with PhoneValidator and calls requestIdentifyCode. On a response code of 200 that method starts
 * a 60-second ButtonCountDownTimer bound to the button, which onDestroy cancels. The register
 * button copies every field into trimmed member strings and checks them in a fixed order, showing
 * a toast for the first rule that fails. Only when all checks pass does it call registerUser,
 * which shows a loading dialog that every callback branch dismisses and finishes the activity on
 * success.
 */
package com.yl.xiliculture.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.mine.utils.ButtonCountDownTimer;
import com.yl.xiliculture.mine.utils.PhoneValidator;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.loginRegisterModel.IdentifyCodeResponse;
import com.yl.xiliculture.net.model.loginRegisterModel.RegisterResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 注册Activity
 */
public class RegisterActivity extends BaseActivity {

	/**
	 * Input views, looked up once in initViews and read again on each register click.
	 */
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText identifyCodeEdit;
	private Button identifyCodeButton;
	private EditText passwordEdit;
	private EditText ensurePasswordEdit;
	private EditText invitationEdit;

	/**
	 * Trimmed snapshots of the form, overwritten on every register click before validation runs.
	 */
	private String nickname;
	private String phone;
	private String identifyCode;
	private String password;
	private String ensurePassword;
	private String invitationCode;
	/**
	 * Null until the first successful code request; each later success replaces it with a new
	 * timer, and onDestroy cancels only the one currently held.
	 */
	private ButtonCountDownTimer mButtonCountDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);

		ImageView backImg = findViewById(R.id.register_back_img);
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Must follow setContentView, because findViewById in initViews needs the inflated layout.
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mButtonCountDownTimer != null) {
			mButtonCountDownTimer.cancel(); // the countdown ends with the screen
		}
	}

	private void initViews() {
		nameEdit = findViewById(R.id.register_name_edit);
		phoneEdit = findViewById(R.id.register_phone_edit);
		identifyCodeEdit = findViewById(R.id.register_identify_code_edit);

		identifyCodeButton = findViewById(R.id.register_identify_code_button);
		// Starts selected; requestIdentifyCode clears the selection at the moment the countdown
		// starts.
		identifyCodeButton.setSelected(true);
		identifyCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastDoubleClick()){
					return;
				}

				// An empty number gives the "cannot be empty" toast, and a non-empty number
				// rejected by PhoneValidator gives the "mobile error" toast; only an accepted
				// number reaches requestIdentifyCode, with type "1".
				String mobile = phoneEdit.getText().toString().trim();
				if (mobile.isEmpty()) {
					Toast.makeText(RegisterActivity.this, R.string.text_mobile_cannot_empty, Toast.LENGTH_SHORT).show();
				} else if (PhoneValidator.isMobile(mobile)) {

					requestIdentifyCode(mobile, "1");
				} else {
					Toast.makeText(RegisterActivity.this, R.string.text_mobile_error, Toast.LENGTH_SHORT).show();
				}
			}
		});

		passwordEdit = findViewById(R.id.register_setting_password_edit);
		ensurePasswordEdit = findViewById(R.id.register_ensure_password_edit);
		invitationEdit = findViewById(R.id.register_invitation_edit);

		Button registerButton = findViewById(R.id.register_button);
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The checks run in order: nickname, phone, code, password, match. Only the first
				// failure is reported; for example, an empty nickname with an empty phone shows
				// just the nickname toast. The invitation code is trimmed but never checked, so an
				// empty string is sent as is.
				nickname = nameEdit.getText().toString().trim();
				phone = phoneEdit.getText().toString().trim();
				identifyCode = identifyCodeEdit.getText().toString().trim();
				password = passwordEdit.getText().toString().trim();
				ensurePassword = ensurePasswordEdit.getText().toString().trim();
				invitationCode = invitationEdit.getText().toString().trim();

				if (nickname.isEmpty()){
					Toast.makeText(RegisterActivity.this, R.string.text_nickname_cannot_empty, Toast.LENGTH_SHORT).show();
				}else if (!PhoneValidator.isMobile(phone)){
					if (phone.isEmpty()){
						Toast.makeText(RegisterActivity.this, R.string.text_mobile_cannot_empty, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RegisterActivity.this, R.string.text_mobile_error, Toast.LENGTH_SHORT).show();
					}
				}else if (identifyCode.isEmpty()){
					Toast.makeText(RegisterActivity.this, R.string.text_identify_code_cannot_empty, Toast.LENGTH_SHORT).show();
				} else if (password.isEmpty()) {
					Toast.makeText(RegisterActivity.this, R.string.text_password_cannot_empty, Toast.LENGTH_SHORT).show();
				} else if (ensurePassword.equals(password)){

					registerUser(nickname, phone, identifyCode, password, invitationCode);
				} else {
					Toast.makeText(RegisterActivity.this, R.string.text_input_password_different, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 获取短信验证码
	 * @param mobile
	 * @param type
	 */
	private void requestIdentifyCode(final String mobile, final String type) {
		ApiRequests.requestIdentifyCode(mobile, type, new ApiRequests.ResponseCallback() {
			@Override
			public void onResponse(Call call, Response response) {
				// Retrofit leaves body() null for a non-successful HTTP response, which lands in
				// the server-returned-null branch below.
				IdentifyCodeResponse respon = (IdentifyCodeResponse) response.body();
				if (respon != null) {
					LogUtils.debug("RegisterActivity", "" + respon.messageCode);
					// Only the body's code 200 counts as success; any other code shows the
					// server's msg text and starts no countdown.
					if (respon.code == 200) {
						Toast.makeText(RegisterActivity.this, R.string.text_register_sms_sending_succeed, Toast.LENGTH_SHORT).show();
						//倒计时
						mButtonCountDownTimer = new ButtonCountDownTimer(identifyCodeButton, 60000L, 1000L);
						identifyCodeButton.setSelected(false);
						mButtonCountDownTimer.start();

					} else {
						Toast.makeText(RegisterActivity.this, respon.msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					// On a null body, as on a network failure, the button text is set to
					// obtain_again and no timer starts, so the user can ask again at once.
					identifyCodeButton.setText(R.string.obtain_again);
					Toast.makeText(RegisterActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call call, Throwable throwable) {
				LogUtils.debug("RegisterActivity", throwable.getMessage());
				identifyCodeButton.setText(R.string.obtain_again);
				Toast.makeText(RegisterActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 注册
	 * @param userName
	 * @param mobile
	 * @param captcha
	 * @param password
	 * @param inviteCode
	 */
	private void registerUser(final String userName, final String mobile, final String captcha, final String password, final String inviteCode) {
		// Shown before the request; each branch of both callbacks below ends with dismissDialog.
		DialogUtils.showLoadingDialog(this, "");
		ApiRequests.requestRegister(userName, mobile.trim(), captcha, password, inviteCode, new ApiRequests.ResponseCallback() {
			@Override
			public void onResponse(Call call, Response response) {
				RegisterResponse respon = (RegisterResponse) response.body();
				if (respon != null) {
					LogUtils.debug("RegisterActivity", "" + respon.msg);
					if (respon.code == 200) {
						Toast.makeText(RegisterActivity.this, respon.msg, Toast.LENGTH_SHORT).show();
						// On code 200 the visible fields are emptied before finish() closes the
						// screen.
						nameEdit.setText("");
						phoneEdit.setText("");
						identifyCodeEdit.setText("");
						passwordEdit.setText("");
						ensurePasswordEdit.setText("");
						finish();

					} else {
						Toast.makeText(RegisterActivity.this, respon.msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RegisterActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
				}
				// Placed after the if/else so it runs for success, server error and null body
				// alike.
				DialogUtils.dismissDialog();
			}

			@Override
			public void onFailure(Call call, Throwable throwable) {
				// Appending "" turns a null message into the text "null" before it is logged.
				LogUtils.debug("RegisterActivity", throwable.getMessage() + "");
				Toast.makeText(RegisterActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
				DialogUtils.dismissDialog();
			}
		});
	}
}
