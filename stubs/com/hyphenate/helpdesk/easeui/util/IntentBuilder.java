/*
 * Stand-in for the Easemob kefu-easeui IntentBuilder (not served): builds the Intent that opens the chat screen
 * stand-in (com.hyphenate.helpdesk.easeui.ui.ChatActivity) with the service number, title and visitor's name.
 */
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.helpdesk.easeui.ui.ChatActivity;
import com.hyphenate.helpdesk.model.VisitorInfo;

public class IntentBuilder {

    private final Intent intent;

    public IntentBuilder(Context context) {
        intent = new Intent(context, ChatActivity.class);
    }

    public IntentBuilder setServiceIMNumber(String serviceIMNumber) {
        intent.putExtra(ChatActivity.EXTRA_SERVICE_IM_NUMBER, serviceIMNumber);
        return this;
    }

    public IntentBuilder setTitleName(String titleName) {
        intent.putExtra(ChatActivity.EXTRA_TITLE, titleName);
        return this;
    }

    public IntentBuilder setVisitorInfo(VisitorInfo visitorInfo) {
        intent.putExtra(ChatActivity.EXTRA_VISITOR_NAME, visitorInfo.getName());
        return this;
    }

    public IntentBuilder setShowUserNick(boolean showUserNick) {
        intent.putExtra(ChatActivity.EXTRA_SHOW_USER_NICK, showUserNick);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
