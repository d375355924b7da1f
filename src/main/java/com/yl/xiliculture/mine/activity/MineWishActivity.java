/*
 * Collects a wish text and submits it for the user id stored under "yluseBm" in the "userInfo"
 * preferences. The submit button ignores fast repeat taps and empty input. submit then uses the
 * base class's requestFinished flag so that only one request is in flight, and the activity closes
 * after a 200 reply.
 */
package com.yl.xiliculture.mine.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.AddWishModel.AddWishResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的心愿：填写心愿内容并提交
 */
public class MineWishActivity extends BaseActivity {

    private EditText contentEdit;
    private int userCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_wish_layout);
        TitleBarLayout.setBackImgVisibility(true);
        TitleBarLayout.setTitleRightTextVisibility(false);
        TitleBarLayout.setTitleText(R.string.text_mine_wish);

        SharedPreferences pref = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // -1 when the preference is missing; it is passed on unchanged.
        userCode = pref.getInt("yluseBm", -1);

        contentEdit = findViewById(R.id.mine_wish_edit);
        Button submitButton = findViewById(R.id.mine_wish_submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                // The text is trimmed, so whitespace-only content is refused.
                String content = contentEdit.getText().toString().trim();
                if (content.isEmpty()) {
                    Toast.makeText(MineWishActivity.this, R.string.text_wish_cannot_empty, Toast.LENGTH_SHORT).show();
                } else {
                    submit(userCode, content);
                }
            }
        });
    }

    private void submit(int userCode, String content) {
        // Drops the call while a request is pending. Both callbacks set the flag back to true, so
        // a later tap can retry after any outcome.
        if (!requestFinished) {
            return;
        }
        requestFinished = false;
        DialogUtils.showLoadingDialog(this, getResources().getString(R.string.text_data_loading));
        ApiRequests.requestAddWish(userCode, content, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                AddWishResponse body = (AddWishResponse) response.body();
                // The dialog is closed and the flag reset before the code check, so every reply
                // frees the screen.
                DialogUtils.dismissDialog();
                requestFinished = true;
                if (body != null) {
                    if (body.code == 200) {
                        Toast.makeText(MineWishActivity.this, R.string.text_submit_success, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // A non-200 reply shows the server's own message and keeps the page open
                        // for another try.
                        Toast.makeText(MineWishActivity.this, body.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MineWishActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    LogUtils.debug("MineWishActivity", "返回信息" + response.toString());
                }
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                Toast.makeText(MineWishActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                LogUtils.debug("MineWishActivity", throwable.getMessage() + "失败信息");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }
}
