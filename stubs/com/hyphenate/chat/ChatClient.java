/*
 * Stand-in for the Easemob customer-service (kefu) SDK's ChatClient (not served). No chat service is reached:
 * init succeeds, and the client only remembers whether the app has logged in (login, via
 * com.chat.helper.EaseHelper) until logout (via com.thirdparty.account.AccountState).
 */
package com.hyphenate.chat;

import android.content.Context;

public class ChatClient {

    private static final ChatClient INSTANCE = new ChatClient();

    private volatile boolean loggedIn;

    public static class Options {
        private String appkey;
        private String tenantId;

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }
    }

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, Options options) {
        return true;
    }

    public boolean isLoggedInBefore() {
        return loggedIn;
    }

    public void login(String userName, String password) {
        loggedIn = true;
    }

    public void logout() {
        loggedIn = false;
    }
}
