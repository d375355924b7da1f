/*
 * Resets a password using a phone number and an SMS code. The code button validates the phone and
 * asks the server to send a code of type "2"; on success it starts a 60-second countdown on the
 * button. The confirm button checks phone, code, password and confirmation, in that order, before
 * sending the change. Any reply to the change shows its message, and a 200 reply closes the
 * screen. Neither request is guarded by requestFinished, and only the code button drops rapid
 * repeat taps.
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
import com.yl.xiliculture.net.model.AlterPasswordModel.AlterPasswordResponse;
import com.yl.xiliculture.net.model.loginRegisterModel.IdentifyCodeResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 找回（修改）密码Activity
 */
public class ForgetPasswordActivity extends BaseActivity {

	private EditText phoneEdit;
	private EditText identifyCodeEdit;
	private Button identifyCodeButton;
	private EditText passwordEdit;
	private EditText ensurePasswordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_layout);

		ImageView backImg = findViewById(R.id.forget_password_back_img);
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initViews();
	}

	private void initViews() {
		phoneEdit = findViewById(R.id.forget_password_phone_edit);
		identifyCodeEdit = findViewById(R.id.forget_password_identify_code_edit);

		identifyCodeButton = findViewById(R.id.forget_password_identify_code_button);
		// Selected before any code is sent, and set to unselected when a countdown starts.
		identifyCodeButton.setSelected(true);
		identifyCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rapid repeat taps are dropped before any validation or request.
				if (ClickUtils.isFastDoubleClick()){
					return;
				}

				String mobile = phoneEdit.getText().toString().trim();
				// An empty number and a malformed one get separate messages. Only a number that
				// PhoneValidator accepts triggers the request.
				if (mobile.isEmpty()) {
					Toast.makeText(ForgetPasswordActivity.this, R.string.text_mobile_cannot_empty, Toast.LENGTH_SHORT).show();
				} else if (PhoneValidator.isMobile(mobile)) {
					// 类型"2"：找回密码（"1"为注册）
					requestIdentifyCode(mobile, "2");
				} else {
					Toast.makeText(ForgetPasswordActivity.this, R.string.text_mobile_error, Toast.LENGTH_SHORT).show();
				}
			}
		});

		passwordEdit = findViewById(R.id.forget_password_new_password_edit);
		ensurePasswordEdit = findViewById(R.id.forget_password_ensure_password_edit);

		Button ensureButton = findViewById(R.id.forget_password_button);
		ensureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = phoneEdit.getText().toString().trim();
				String identifyCode = identifyCodeEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString().trim();
				String ensurePassword = ensurePasswordEdit.getText().toString().trim();

				// The phone is checked first, with the empty case nested inside the format
				// failure. The later checks run only once the phone passes, so the first failing
				// field decides the single message shown.
				if (!PhoneValidator.isMobile(phone)){
					if (phone.isEmpty()){
						Toast.makeText(ForgetPasswordActivity.this, R.string.text_mobile_cannot_empty, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ForgetPasswordActivity.this, R.string.text_mobile_error, Toast.LENGTH_SHORT).show();
					}
				} else if (identifyCode.isEmpty()){
					Toast.makeText(ForgetPasswordActivity.this, R.string.text_identify_code_cannot_empty, Toast.LENGTH_SHORT).show();
				} else if (password.isEmpty()) {
					Toast.makeText(ForgetPasswordActivity.this, R.string.text_password_cannot_empty, Toast.LENGTH_SHORT).show();
				} else if (ensurePassword.equals(password)){
					alterPassword(phone, identifyCode, password);
				} else {
					Toast.makeText(ForgetPasswordActivity.this, R.string.text_input_password_different, Toast.LENGTH_SHORT).show();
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
		// Runs without the loading dialog or the requestFinished guard.
		ApiRequests.requestIdentifyCode(mobile, type, new ApiRequests.ResponseCallback() {
			@Override
			public void onResponse(Call call, Response response) {
				IdentifyCodeResponse respon = (IdentifyCodeResponse) response.body();
				if (respon != null) {
					if (respon.code == 200) {
						Toast.makeText(ForgetPasswordActivity.this, R.string.text_register_sms_sending_succeed, Toast.LENGTH_SHORT).show();
						//倒计时
						ButtonCountDownTimer mButtonCountDownTimer = new ButtonCountDownTimer(identifyCodeButton, 60000L, 1000L);
						identifyCodeButton.setSelected(false);
						mButtonCountDownTimer.start();
					} else {
						// A non-200 code shows the server msg and starts no countdown.
						Toast.makeText(ForgetPasswordActivity.this, respon.msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					// A null body, like a network failure, relabels the button with the
					// obtain-again text.
					identifyCodeButton.setText(R.string.obtain_again);
					Toast.makeText(ForgetPasswordActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call call, Throwable throwable) {
				LogUtils.debug("ForgetPasswordActivity", throwable.getMessage() + "");
				identifyCodeButton.setText(R.string.obtain_again);
				Toast.makeText(ForgetPasswordActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 修改密码
	 * @param mobile
	 * @param captcha
	 * @param password
	 */
	private void alterPassword(final String mobile, final String captcha, final String password) {
		DialogUtils.showLoadingDialog(this, "");
		ApiRequests.requestAlterPassword(mobile, captcha, password, new ApiRequests.ResponseCallback() {
			@Override
			public void onResponse(Call call, Response response) {
				AlterPasswordResponse respon = (AlterPasswordResponse) response.body();
				// The dialog is dismissed before the body is examined, so it closes on every
				// response.
				DialogUtils.dismissDialog();
				if (respon != null) {
					// The server msg is shown for both success and error codes, and only 200
					// closes the screen.
					Toast.makeText(ForgetPasswordActivity.this, respon.msg, Toast.LENGTH_SHORT).show();
					if (respon.code == 200) {
						finish();
					}
				} else {
					Toast.makeText(ForgetPasswordActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call call, Throwable throwable) {
				LogUtils.debug("ForgetPasswordActivity", throwable.getMessage() + "");
				Toast.makeText(ForgetPasswordActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
				DialogUtils.dismissDialog();
			}
		});
	}
}
