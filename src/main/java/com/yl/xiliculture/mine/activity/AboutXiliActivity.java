/*
 * Shows an about screen with a back icon that closes the activity and a text field showing the
 * app's version name from AppInfoUtils after a fixed label.
 */
package com.yl.xiliculture.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.utils.AppInfoUtils;

public class AboutXiliActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_xili_layout);
        ImageView returnImg = findViewById(R.id.about_us_back_img);
        returnImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView versionNameText = findViewById(R.id.app_version_text);
        // The label and version are joined with no space, so a version name of 1.2.0 appears
        // directly after the label.
        versionNameText.setText("版本号" + AppInfoUtils.getVersionName());
    }
}
