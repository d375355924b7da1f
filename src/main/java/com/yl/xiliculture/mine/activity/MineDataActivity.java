/*
 * Lets the signed-in user change the avatar and nickname. initViews fills the screen from the
 * "userInfo" preferences. Tapping the avatar opens the image chooser; the picked image is
 * downscaled, written to a cache JPEG and uploaded, and on success avatarUrl points at the address
 * the server returns. The save button sends the nickname with whatever avatarUrl holds at that
 * moment, and a successful save writes both back to the preferences before closing.
 * onActivityResult has to keep forwarding results to the picker, or the chooser's result never
 * reaches onPickImage.
 */
package com.yl.xiliculture.mine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.MineDataModel.UpdateUserDataResponse;
import com.yl.xiliculture.net.model.MineDataModel.UploadImageResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.FormatUtils;
import com.yl.xiliculture.utils.LogUtils;
import com.yl.xiliculture.utils.ScanFileUtils;

import java.io.File;
import java.io.FileNotFoundException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 个人资料Activity：修改头像和昵称
 */
public class MineDataActivity extends BaseActivity {

	private static final String TAG = "MineDataActivity";

	private ImageView avatarImg;
	private EditText nicknameEdit;
	private ImagePicker imagePicker;

	/**
	 * User id from preferences key "yluseBm". It is -1 when absent and is sent unchanged with the
	 * update request.
	 */
	private int userCode;
	/**
	 * Starts as the stored avatar address, or null if none is stored. It goes as-is to
	 * updateUserData, so the stored avatar is submitted again when no new image was uploaded.
	 */
	private String avatarUrl;//当前头像（上传成功后为新头像）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_data_layout);

		ImageView backImg = findViewById(R.id.mine_data_back_img);
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Cropping is switched off, so the picked image is processed in onPickImage and
		// onCropImage stays empty.
		imagePicker = new ImagePicker();
		imagePicker.setTitle("");
		imagePicker.setCropImage(false);

		initViews();
	}

	private void initViews() {
		avatarImg = findViewById(R.id.mine_data_avatar_img);
		nicknameEdit = findViewById(R.id.mine_data_nickname_edit);

		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userCode = sp.getInt("yluseBm", -1);
		avatarUrl = sp.getString("yluseTplj", null);
		nicknameEdit.setText(sp.getString("yluseMc", ""));
		if (avatarUrl != null) {
			Glide.with(this).load(avatarUrl).into(avatarImg);
		}

		findViewById(R.id.mine_data_avatar_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores a tap that ClickUtils reports as a fast repeat, so one burst of taps
				// opens one chooser.
				if (ClickUtils.isFastDoubleClick()) {
					return;
				}
				pickImage();
			}
		});

		Button saveButton = findViewById(R.id.mine_data_save_button);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed, so a nickname of only spaces counts as empty and is
				// refused.
				String nickname = nicknameEdit.getText().toString().trim();
				if (nickname.isEmpty()) {
					Toast.makeText(MineDataActivity.this, R.string.text_nickname_cannot_empty, Toast.LENGTH_SHORT).show();
				} else {
					updateUserData(nickname, avatarUrl);
				}
			}
		});
	}

	private void pickImage() {
		imagePicker.startChooser(this, new ImagePicker.Callback() {
			@Override
			public void cropConfig(CropImage.ActivityBuilder builder) {
				builder.setMultiTouchEnabled(false)
				.setGuidelines(CropImageView.Guidelines.OFF)
				.setCropShape(CropImageView.CropShape.RECTANGLE);
			}

			@Override
			public void onPickImage(Uri imageUri) {
				// 压缩后存到缓存目录再上传
				BitmapFactory.Options bopts = new BitmapFactory.Options();
				// inSampleSize 4 decodes at a quarter of the width and height, a sixteenth of the
				// pixels. For example, a 4000x3000 photo becomes 1000x750 before it is saved.
				bopts.inSampleSize = 4;
				Bitmap bitmap;
				try {
					// If the URI cannot be opened, the bitmap is null and the outcome depends on
					// the result of saveBitmap.
					bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri), null, bopts);
				} catch (FileNotFoundException e) {
					bitmap = null;
					e.printStackTrace();
				}
				// The timestamp runs to the second, so each pick gets a new cache name. The file
				// is deleted in both upload callbacks.
				String imagePath = new File(getCacheDir(), "avatar_" + FormatUtils.formatCurrentTime("yyyyMMddHHmmss") + ".jpg").getPath();
				if (ScanFileUtils.saveBitmap(bitmap, imagePath)) {
					uploadImage(new File(imagePath));
				} else {
					Toast.makeText(MineDataActivity.this, R.string.upload_image_failed, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCropImage(Uri imageUri) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		imagePicker.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * 上传头像，成功后显示新头像（保存时一起提交）
	 */
	private void uploadImage(final File file) {
		DialogUtils.showLoadingDialog(this, "");
		ApiRequests.requestUploadImage(file, new ApiRequests.ResponseCallback() {
			@Override
			public void onResponse(Call call, Response response) {
				UploadImageResponse respon = (UploadImageResponse) response.body();
				DialogUtils.dismissDialog();
				// The cache copy is removed whatever the server answered; the failure callback
				// removes it too.
				file.delete();
				if (respon != null) {
					// Only a 200 code with a non-null address replaces avatarUrl. Otherwise the
					// previous avatar stays and is the one that gets saved.
					if (respon.code == 200 && respon.data != null) {
						avatarUrl = respon.data;
						Glide.with(MineDataActivity.this).load(avatarUrl).into(avatarImg);
					} else {
						Toast.makeText(MineDataActivity.this, R.string.upload_image_failed, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MineDataActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call call, Throwable t) {
				LogUtils.debug(TAG, t.getMessage() + "");
				file.delete();
				Toast.makeText(MineDataActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
				DialogUtils.dismissDialog();
			}
		});
	}

	/**
	 * 保存昵称和头像，成功后更新sp（我的页面从sp读取）
	 */
	private void updateUserData(final String nickname, final String avatar) {
		DialogUtils.showLoadingDialog(this, "");
		ApiRequests.requestUpdateUserData(userCode, nickname, avatar, new ApiRequests.ResponseCallback() {
			@Override
			public void onResponse(Call call, Response response) {
				UpdateUserDataResponse respon = (UpdateUserDataResponse) response.body();
				DialogUtils.dismissDialog();
				if (respon != null) {
					// The server's message is shown for any code; only a 200 code also stores the
					// values and closes the screen.
					Toast.makeText(MineDataActivity.this, respon.msg, Toast.LENGTH_SHORT).show();
					if (respon.code == 200) {
						// Writes to the same "userInfo" file that initViews reads. apply() updates
						// the in-memory copy at once and writes to disk in the background, so a
						// screen that reads the preferences next sees the new nickname and avatar.
						SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
						editor.putString("yluseMc", nickname);//用户昵称
						editor.putString("yluseTplj", avatar);//头像图片路径
						editor.apply();
						finish();
					}
				} else {
					Toast.makeText(MineDataActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call call, Throwable t) {
				LogUtils.debug(TAG, t.getMessage() + "");
				Toast.makeText(MineDataActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
				DialogUtils.dismissDialog();
			}
		});
	}
}
