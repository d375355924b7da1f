/*
 * Stand-in for the Easemob kefu-easeui chat screen (not served; no chat service is reached): a plain screen,
 * built in code, showing the title and, when the user's nick is to be shown, the visitor's name.
 */
package com.hyphenate.helpdesk.easeui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChatActivity extends Activity {

    public static final String EXTRA_SERVICE_IM_NUMBER = "service_im_number";
    public static final String EXTRA_TITLE = "title_name";
    public static final String EXTRA_VISITOR_NAME = "visitor_name";
    public static final String EXTRA_SHOW_USER_NICK = "show_user_nick";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView titleText = new TextView(this);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setText(getIntent().getStringExtra(EXTRA_TITLE));
        TextView visitorText = new TextView(this);
        visitorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        visitorText.setText(getIntent().getStringExtra(EXTRA_VISITOR_NAME));
        visitorText.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_USER_NICK, false) ? View.VISIBLE : View.GONE);
        root.addView(titleText);
        root.addView(visitorText);
        setContentView(root);
    }
}
